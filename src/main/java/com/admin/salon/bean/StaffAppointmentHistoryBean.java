/*
 * Holds one past appointment of a staff member, read by Gson: a username, category and service
 * names, address, currency, grand total and a photo, all strings with getters only.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class StaffAppointmentHistoryBean {

    @SerializedName("username")
    private String username;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("address")
    private String address;
    /**
     * Currency and amount come from separate keys; neither is parsed here.
     */
    @SerializedName("currency")
    private String currency;
    @SerializedName("grand_total_amount")
    private String grandTotalAmount;
    @SerializedName("photo")
    private String photo;

    public String getUsername() {
        return username;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getAddress() {
        return address;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGrandTotalAmount() {
        return grandTotalAmount;
    }

    public String getPhoto() {
        return photo;
    }
}
