/*
 * Holds one holiday read by Gson: an id, a days string and a date string, each as the JSON text.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class HolidaysBean {

    @SerializedName("id")
    private String id;
    @SerializedName("days")
    private String days;
    @SerializedName("date")
    private String date;

    public String getId() {
        return id;
    }

    public String getDays() {
        return days;
    }

    public String getDate() {
        return date;
    }
}
