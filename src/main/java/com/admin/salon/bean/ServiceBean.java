/*
 * Holds one salon service read by Gson: id and name, the category it belongs to by id and by name,
 * duration, price, description, gender, status and image URL, all as strings. The loader field is
 * the only one with a setter.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class ServiceBean {

    @SerializedName("id")
    private String id;
    @SerializedName("service_name")
    private String serviceName;
    /**
     * Both the category id and the category name are mapped, from separate JSON keys.
     */
    @SerializedName("category_id")
    private String categoryId;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("duration")
    private String duration;
    /**
     * Price and duration are strings, so any arithmetic on them needs parsing first.
     */
    @SerializedName("price")
    private String price;
    @SerializedName("description")
    private String description;
    @SerializedName("for_gender")
    private String forGender;
    @SerializedName("status")
    private String status;
    @SerializedName("service_image_url")
    private String serviceImageUrl;
    private String loader;

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDuration() {
        return duration;
    }

    public String getPrice() {
        return price;
    }

    public String getDescription() {
        return description;
    }

    public String getForGender() {
        return forGender;
    }

    public String getStatus() {
        return status;
    }

    public String getServiceImageUrl() {
        return serviceImageUrl;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
