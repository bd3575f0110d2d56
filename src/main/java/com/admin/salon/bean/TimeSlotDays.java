/*
 * Gson-mapped weekly schedule holding one DayBean list for each day, from sunday to saturday. Each
 * list stays null when its key is missing and becomes an empty list for an empty array, so callers
 * must treat a null day and an empty day as separate cases. The accessors only get and set each
 * day's list.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TimeSlotDays {
    /**
     * Gson matches the lowercase key exactly, so a key such as "Sunday" would leave this list
     * null.
     */
    @SerializedName("sunday")
    private List<DayBean> sunday = null;
    @SerializedName("monday")
    private List<DayBean> monday = null;
    @SerializedName("tuesday")
    private List<DayBean> tuesday = null;
    @SerializedName("wednesday")
    private List<DayBean> wednesday = null;
    @SerializedName("thursday")
    private List<DayBean> thursday = null;
    @SerializedName("friday")
    private List<DayBean> friday = null;
    @SerializedName("saturday")
    private List<DayBean> saturday = null;

    public List<DayBean> getSunday() {
        return sunday;
    }

    public void setSunday(List<DayBean> sunday) {
        this.sunday = sunday;
    }

    public List<DayBean> getMonday() {
        return monday;
    }

    public void setMonday(List<DayBean> monday) {
        this.monday = monday;
    }

    public List<DayBean> getTuesday() {
        return tuesday;
    }

    public void setTuesday(List<DayBean> tuesday) {
        this.tuesday = tuesday;
    }

    public List<DayBean> getWednesday() {
        return wednesday;
    }

    public void setWednesday(List<DayBean> wednesday) {
        this.wednesday = wednesday;
    }

    public List<DayBean> getThursday() {
        return thursday;
    }

    public void setThursday(List<DayBean> thursday) {
        this.thursday = thursday;
    }

    public List<DayBean> getFriday() {
        return friday;
    }

    public void setFriday(List<DayBean> friday) {
        this.friday = friday;
    }

    public List<DayBean> getSaturday() {
        return saturday;
    }

    public void setSaturday(List<DayBean> saturday) {
        this.saturday = saturday;
    }

}
