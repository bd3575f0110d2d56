/*
 * Holds a subscription plan read by Gson: name, amount and its type, duration and its unit, lead
 * and highlight-listing counts with what remains of each, activation and status, all as strings.
 * planExpandable is the only field set after parsing and has no JSON annotation.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class PlanBean {

    @SerializedName("plan_name")
    private String planName;
    @SerializedName("plan_amount")
    private String planAmount;
    @SerializedName("plan_amount_type")
    private String planAmountType;
    @SerializedName("plan_duration")
    private String planDuration;
    @SerializedName("duration_type")
    private String durationType;
    @SerializedName("leads")
    private String leads;
    @SerializedName("leads_remain")
    private String leadsRemain;
    @SerializedName("highlight_listing")
    private String highlightListing;
    /**
     * Mapped from highlight_listing_remain and paired with highlightListing above.
     */
    @SerializedName("highlight_listing_remain")
    private String highlightListingRemain;
    /**
     * A string, not a boolean or a date; Gson copies the JSON text unchanged.
     */
    @SerializedName("plan_activated")
    private String planActivated;
    @SerializedName("status")
    private String status;
    /**
     * Starts false for each parsed plan unless the JSON holds a planExpandable key;
     * setPlanExpandable changes it per item.
     */
    private boolean planExpandable;

    public String getPlanName() {
        return planName;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public String getPlanAmountType() {
        return planAmountType;
    }

    public String getPlanDuration() {
        return planDuration;
    }

    public String getDurationType() {
        return durationType;
    }

    public String getLeads() {
        return leads;
    }

    public String getLeadsRemain() {
        return leadsRemain;
    }

    public String getHighlightListing() {
        return highlightListing;
    }

    public String getHighlightListingRemain() {
        return highlightListingRemain;
    }

    public String getPlanActivated() {
        return planActivated;
    }

    public String getStatus() {
        return status;
    }

    public boolean isPlanExpandable() {
        return planExpandable;
    }

    public void setPlanExpandable(boolean planExpandable) {
        this.planExpandable = planExpandable;
    }
}
