/*
 * Lazily creates one process-wide instance that, on first access, configures AppDebugLog from
 * AppConstants and builds shared helpers: two SessionManager objects, an API request object, a
 * parameter map, a Glide request manager, the Picasso instance and a Gson that handles dates with
 * AppConstants.GSONDateTimeFormat. Most helpers live in static fields behind static getters, while
 * instance fields cache category, country-code, spinner and dashboard data for callers to set and
 * read.
 */
package com.admin.salon.utility;

import android.graphics.Typeface;
import android.location.Location;

import com.admin.salon.application.Application;
import com.admin.salon.bean.CategoryBean;
import com.admin.salon.bean.CountryCodeBean;
import com.admin.salon.bean.SpinnerDataBean;
import com.admin.salon.retrofit.ApiRequestResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ApplicationData {
    public static boolean isProfileUpdated;
    private static ApplicationData sharedInstance;
    /**
     * sessionManager is public and session private, yet initialize builds each as its own
     * SessionManager on the same application context, so they are two separate objects.
     */
    public static SessionManager sessionManager;

    private static SessionManager    session;
    private static Gson              gson;
    private static RequestManager    glide;
    private static Picasso           picasso;
    private static ApiRequestResponse apiRequestResponse;
    private static Map<String, String> params;
    public  Typeface typeface;
    public static int contactVisibility=-1;
    public static int photoVisibility=-1;
    public JsonObject dashboardResponse = null;
    private ArrayList<CategoryBean> categoryList = new ArrayList<>();
    private ArrayList<CountryCodeBean> countryCodeList = new ArrayList<>();
    private String countryCodes = "";
    private SpinnerDataBean spinnerDataBean;
    private static JsonObject spinData;
    public static Location currentLocation;
    private ApplicationData() {
        // This prevents Java from instantiating another Singleton.
    }

    /**
     * Sets the AppDebugLog flags before anything else, then fills the static helpers; it runs
     * once, from getSharedInstance, right after construction.
     */
    private void initialize() {
        AppDebugLog.setFileLogMode(AppConstants.FILE_DEBUG);
        AppDebugLog.setProductionMode(AppConstants.PRODUCTION_DEBUG);
        sessionManager =new SessionManager(Application.getAppContext());

        categoryList = new ArrayList<>();
        apiRequestResponse = new ApiRequestResponse();
        params= new HashMap<>();
        session =  new SessionManager(Application.getAppContext());
        glide = Glide.with(Application.getAppContext());
        picasso =  Picasso.get();
        gson = new GsonBuilder().setDateFormat(AppConstants.GSONDateTimeFormat).create();
    }

    /**
     * Creates and initializes the instance on the first call only; until some code has called this
     * once, the static getters below return null because their fields are assigned inside
     * initialize.
     */
    public static ApplicationData getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new ApplicationData();
            sharedInstance.initialize();
        }
        return sharedInstance;
    }

    public ArrayList<CategoryBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<CategoryBean> categoryList) {
        this.categoryList = categoryList;
    }

    public ArrayList<CountryCodeBean> getCountryCodeList() {
        return countryCodeList;
    }

    public void setCountryCodeList(ArrayList<CountryCodeBean> countryCodeList) {
        this.countryCodeList = countryCodeList;
    }

    public String getCountryCodes() {
        return countryCodes;
    }

    public void setCountryCodes(String countryCodes) {
        this.countryCodes = countryCodes;
    }

    public SpinnerDataBean getSpinnerData() {
        return spinnerDataBean;
    }

    public void setSpinnerData(SpinnerDataBean spinnerDataBean) {
        this.spinnerDataBean = spinnerDataBean;
    }

    public static JsonObject getSpinData() {
        return spinData;
    }

    public static void setSpinData(JsonObject spinData) {
        // Stores only the data member of the given object, so getSpinData returns that inner
        // object rather than the argument; a null argument throws here.
        ApplicationData.spinData = spinData.getAsJsonObject("data");
    }

    public JsonObject getDashboardResponse() {
        return dashboardResponse;
    }

    public void setDashboardResponse(JsonObject dashboardResponse) {
        this.dashboardResponse = dashboardResponse;
    }

    public static SessionManager getSession() {
        return session;
    }

    public static Gson getGsonObject(){
        return gson;
    }

    public static RequestManager getGlideObject(){
        return glide;
    }

    public static Picasso getPicassoObject(){
        return picasso;
    }

    public static ApiRequestResponse getApiRequestResponseObject(){
        return apiRequestResponse;
    }

    /**
     * Clears and returns the one shared map, so each call hands out the same instance; a map
     * obtained earlier is emptied by the next call, so fill and send it before anyone calls this
     * again.
     */
    public static Map<String, String> getParamsObject(){
        params.clear();
        return params;
    }
}
