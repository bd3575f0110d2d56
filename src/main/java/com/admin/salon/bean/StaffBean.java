/*
 * Holds one staff member read by Gson: id, username, contact details, photo, role, category value
 * and name, sub category, service type id, currency and total earning, all strings. Only loader
 * has a setter; every other field is set by Gson.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class StaffBean {

    @SerializedName("id")
    private String id;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("address")
    private String address;
    @SerializedName("photo")
    private String photo;
    /**
     * The field is named role but Gson reads it from the JSON key staff_role, so renaming the
     * field keeps the mapping.
     */
    @SerializedName("staff_role")
    private String role;
    /**
     * category holds the raw category value and categoryName its name, from two keys.
     */
    @SerializedName("category")
    private String category;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("sub_category")
    private String subCategory;
    @SerializedName("service_type_id")
    private String serviceTypeId;
    @SerializedName("currency")
    private String currency;
    /**
     * Kept as a string next to currency; any sum needs parsing first.
     */
    @SerializedName("total_earning")
    private String totalEarning;
    private String loader;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRole() {
        return role;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotalEarning() {
        return totalEarning;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
