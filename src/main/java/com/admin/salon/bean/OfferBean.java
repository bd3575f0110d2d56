/*
 * Holds one deal read by Gson: name, discount, start and end times, the category and service it
 * links to, status and image URL. All are strings, so any numeric or date use needs parsing first;
 * loader is the only field with a setter.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class OfferBean {

    @SerializedName("id")
    private String id;
    @SerializedName("deal_name")
    private String dealName;
    /**
     * A string such as "20", not a number; Gson does not convert it.
     */
    @SerializedName("discount_percentage")
    private String discountPercentage;
    @SerializedName("start_date_time")
    private String startDateTime;
    @SerializedName("end_date_time")
    private String endDateTime;
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("service_id")
    private String serviceId;
    @SerializedName("status")
    private String status;
    @SerializedName("deal_image_url")
    private String dealImageUrl;
    private String loader;

    public String getId() {
        return id;
    }

    public String getDealName() {
        return dealName;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getStatus() {
        return status;
    }

    public String getDealImageUrl() {
        return dealImageUrl;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
