package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the "services" array of a customer profile (user/profile): a service the customer
 * booked.
 */
public class CustomerServiceTabBean {

    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("booking_date")
    private String bookingDate;
    @SerializedName("accept_status")
    private String acceptStatus;

    public String getServiceName() {
        return serviceName;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getAcceptStatus() {
        return acceptStatus;
    }
}
