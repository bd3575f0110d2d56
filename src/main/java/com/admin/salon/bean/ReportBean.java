/*
 * Holds one report row read by Gson: user and service names, creation time, booking slot ids and
 * accept status, all as strings with no setters.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class ReportBean {

    @SerializedName("user_name")
    private String userName;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("created_on")
    private String createdOn;
    /**
     * The ids arrive as one string, not a list, and are not split here.
     */
    @SerializedName("booking_slot_ids")
    private String bookingSlotIds;
    @SerializedName("accept_status")
    private String acceptStatus;

    public String getUserName() {
        return userName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getBookingSlotIds() {
        return bookingSlotIds;
    }

    public String getAcceptStatus() {
        return acceptStatus;
    }
}
