/*
 * Gson-mapped "data" object of the dropdown reply, which SplashActivity caches in ApplicationData.
 * It holds seven SpinnerBean lists: countries, country codes, categories, quantities, statuses,
 * services and employees. Each list starts null and stays null when its key is missing, so readers
 * must handle null as well as empty lists.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpinnerDataBean {
    @SerializedName("country_list")
    public List<SpinnerBean> countryList = null;
    /**
     * The country_code key holds a list of entries, not a single code.
     */
    @SerializedName("country_code")
    public List<SpinnerBean> countryCodeList = null;
    /**
     * The key is category_list, although the field and its accessors are named singleCategoryList.
     */
    @SerializedName("category_list")
    public List<SpinnerBean> singleCategoryList = null;
    @SerializedName("quantity_list")
    public List<SpinnerBean> quantityList = null;
    @SerializedName("status_list")
    public List<SpinnerBean> statusList = null;
    /**
     * The key is the plural service_lists.
     */
    @SerializedName("service_lists")
    public List<SpinnerBean> serviceList = null;
    @SerializedName("employee_list")
    public List<SpinnerBean> employeeList = null;

    public List<SpinnerBean> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<SpinnerBean> countryList) {
        this.countryList = countryList;
    }

    public List<SpinnerBean> getCountryCodeList() {
        return countryCodeList;
    }

    public void setCountryCodeList(List<SpinnerBean> countryCodeList) {
        this.countryCodeList = countryCodeList;
    }

    public List<SpinnerBean> getQuantityList() {
        return quantityList;
    }

    public void setQuantityList(List<SpinnerBean> quantityList) {
        this.quantityList = quantityList;
    }

    public List<SpinnerBean> getStatusList() {
        return statusList;
    }

    public void setStatusList(List<SpinnerBean> statusList) {
        this.statusList = statusList;
    }

    public List<SpinnerBean> getServiceList() {
        return serviceList;
    }

    public void setServiceList(List<SpinnerBean> serviceList) {
        this.serviceList = serviceList;
    }

    public List<SpinnerBean> getEmployeeList() {
        return employeeList;
    }

    public void setEmployeeList(List<SpinnerBean> employeeList) {
        this.employeeList = employeeList;
    }

    public List<SpinnerBean> getSingleCategoryList() {
        return singleCategoryList;
    }

    public void setSingleCategoryList(List<SpinnerBean> singleCategoryList) {
        this.singleCategoryList = singleCategoryList;
    }
}
