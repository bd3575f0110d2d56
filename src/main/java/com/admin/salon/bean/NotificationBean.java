/*
 * Holds a notification's title and creation time, both kept as strings read by Gson.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class NotificationBean {

    @SerializedName("title")
    private String title;
    @SerializedName("created_on")
    private String createdOn;

    public String getTitle() {
        return title;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
