package com.admin.salon.utility;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.admin.salon.activity.LoginDemoActivity;
import com.admin.salon.application.Application;

/**
 * The logged-in session, kept in SharedPreferences. User data keys are the callers' own
 * ("User_id", "login_user_type", "csrf_new_salon", ...).
 */
public class SessionManager {

    private static final String PREF_NAME = "SalonAdminSession";
    private static final String KEY_IS_LOGGED_IN = "isLoggedIn";
    private static final String KEY_IS_FIRST_TIME_LAUNCH = "isFirstTimeLaunch";

    private final Context context;
    private final SharedPreferences pref;

    /**
     * A null context (e.g. getActivity() after detach) falls back to the application context.
     */
    public SessionManager(Context context) {
        this.context = context != null ? context.getApplicationContext() : Application.getAppContext();
        this.pref = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setUserData(String key, String value) {
        pref.edit().putString(key, value).apply();
    }

    /**
     * "" when the key has never been set.
     */
    public String getUserData(String key) {
        return pref.getString(key, "");
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        pref.edit().putBoolean(KEY_IS_LOGGED_IN, isLoggedIn).apply();
    }

    public boolean isLoggedIn() {
        return pref.getBoolean(KEY_IS_LOGGED_IN, false);
    }

    public void setFirstTimeLaunch(boolean isFirstTime) {
        pref.edit().putBoolean(KEY_IS_FIRST_TIME_LAUNCH, isFirstTime).apply();
    }

    /**
     * True until setFirstTimeLaunch(false).
     */
    public boolean isFirstTimeLaunch() {
        return pref.getBoolean(KEY_IS_FIRST_TIME_LAUNCH, true);
    }

    public void setFCMID(String fcmId) {
        pref.edit().putString(AppConstants.FCM_TOKEN_ID_KEY, fcmId).apply();
    }

    public String getFCMID() {
        return pref.getString(AppConstants.FCM_TOKEN_ID_KEY, "");
    }

    /**
     * Clears the session (the FCM token stays, it belongs to the device) and opens the login
     * screen as the only task.
     */
    public void logoutUser() {
        String fcmId = getFCMID();
        pref.edit().clear().putString(AppConstants.FCM_TOKEN_ID_KEY, fcmId).commit();

        Intent intent = new Intent(context, LoginDemoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }
}
