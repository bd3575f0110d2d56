/*
 * Holds one time slot: an id, its time text and a disable flag kept as a string from JSON.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class DayBean {

    @SerializedName("id")
    private String id;
    @SerializedName("time_slot")
    private String timeSlot;
    /**
     * A string, not a boolean.
     */
    @SerializedName("disable")
    private String disable;

    public String getId() {
        return id;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    public String getDisable() {
        return disable;
    }
}
