package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the "transaction" array of a customer profile (user/profile): a payment the customer
 * made.
 */
public class CustomerTransactionTabBean {

    @SerializedName("grand_total_amount")
    private String grandTotalAmount;
    @SerializedName("created_on")
    private String createdOn;
    @SerializedName("confirm_payment_status")
    private String confirmPaymentStatus;

    public String getGrandTotalAmount() {
        return grandTotalAmount;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getConfirmPaymentStatus() {
        return confirmPaymentStatus;
    }
}
