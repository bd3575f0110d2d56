/*
 * Gson-mapped day slot with a selection flag that the caller can change through setIsSelected;
 * when is_selected is absent, the flag stays false.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class DaySlotBean {

    @SerializedName("day_slot")
    private String daySlot;
    @SerializedName("is_selected")
    private boolean isSelected;

    public String getDaySlot() {
        return daySlot;
    }

    public void setDaySlot(String daySlot) {
        this.daySlot = daySlot;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

}
