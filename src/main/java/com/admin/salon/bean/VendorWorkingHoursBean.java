/*
 * Holds one day's working hours read by Gson: the day, opening and closing hours and a status, all
 * strings.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class VendorWorkingHoursBean {

    @SerializedName("day")
    private String day;
    /**
     * From and to hours stay text; they are not compared or parsed here.
     */
    @SerializedName("from_hours")
    private String fromHours;
    @SerializedName("to_hours")
    private String toHours;
    @SerializedName("status")
    private String status;

    public String getDay() {
        return day;
    }

    public String getFromHours() {
        return fromHours;
    }

    public String getToHours() {
        return toHours;
    }

    public String getStatus() {
        return status;
    }
}
