/*
 * Holds one day's working slot from JSON, with its id, day text, start and end times, plus three
 * fields set by callers: a hidden flag, a position and the selected time slots string.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class DaySlotItemBean {

    @SerializedName("id")
    private String id;
    @SerializedName("days")
    private String days;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    private boolean hidden;
    private int position;
    /**
     * Kept as a single string rather than a list, and null until setSelectedTimeSlots is called
     * unless the JSON holds a key of that name.
     */
    private String selectedTimeSlots;

    public String getId() {
        return id;
    }

    public String getDays() {
        return days;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getSelectedTimeSlots() {
        return selectedTimeSlots;
    }

    public void setSelectedTimeSlots(String selectedTimeSlots) {
        this.selectedTimeSlots = selectedTimeSlots;
    }
}
