/*
 * Holds one staff member's wallet earning read by Gson: id, username, photo, address, category and
 * service names, currency and total earning, each a string with a getter and no setter.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class WalletStaffEarningBean {

    @SerializedName("id")
    private String id;
    @SerializedName("username")
    private String username;
    @SerializedName("photo")
    private String photo;
    @SerializedName("address")
    private String address;
    /**
     * Category and service are stored by name only, with no ids.
     */
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("currency")
    private String currency;
    /**
     * Kept apart from currency; a displayed amount needs both, and any arithmetic needs parsing.
     */
    @SerializedName("total_earning")
    private String totalEarning;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoto() {
        return photo;
    }

    public String getAddress() {
        return address;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCurrency() {
        return currency;
    }

    public String getTotalEarning() {
        return totalEarning;
    }
}
