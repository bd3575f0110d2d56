package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class HolidaysBean {

    @SerializedName("days")
    private String days;
    @SerializedName("date")
    private String date;

    public String getDays() {
        return days;
    }

    public String getDate() {
        return date;
    }
}
