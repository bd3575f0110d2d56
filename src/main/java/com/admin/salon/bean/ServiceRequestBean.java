/*
 * Holds one booking request read by Gson: the requesting user's name and photo, the service name
 * and type id, the booking date and its expiry, payment method and payment status, all strings.
 * loader is the only field that can be set after parsing.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class ServiceRequestBean {

    @SerializedName("id")
    private String id;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_photo")
    private String userPhoto;
    @SerializedName("service_name")
    private String serviceName;
    @SerializedName("service_type_id")
    private String serviceTypeId;
    @SerializedName("booking_date")
    private String bookingDate;
    /**
     * Mapped from booking_date_expire and kept as text, so comparing it with bookingDate needs
     * date parsing first.
     */
    @SerializedName("booking_date_expire")
    private String bookingDateExpire;
    @SerializedName("pay_by")
    private String payBy;
    /**
     * A string; Gson copies the JSON text for it unchanged.
     */
    @SerializedName("confirm_payment_status")
    private String confirmPaymentStatus;
    private String loader;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getBookingDateExpire() {
        return bookingDateExpire;
    }

    public String getPayBy() {
        return payBy;
    }

    public String getConfirmPaymentStatus() {
        return confirmPaymentStatus;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
