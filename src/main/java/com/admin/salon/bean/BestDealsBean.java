/*
 * Carries one deal's name and image string, which Gson fills from the JSON keys deal_name and
 * deal_image.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class BestDealsBean {

    @SerializedName("deal_name")
    private String dealName;
    @SerializedName("deal_image")
    private String dealImage;

    public String getDealName() {
        return dealName;
    }

    public String getDealImage() {
        return dealImage;
    }
}
