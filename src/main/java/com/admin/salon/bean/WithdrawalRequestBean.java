/*
 * Holds one withdrawal request read by Gson: id, the user's name and photo, request date, status,
 * currency and three amounts, all strings with getters only.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class WithdrawalRequestBean {

    @SerializedName("id")
    private String id;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_photo")
    private String userPhoto;
    @SerializedName("req_date")
    private String reqDate;
    @SerializedName("status")
    private String status;
    @SerializedName("currency")
    private String currency;
    /**
     * The withdrawal, deduction and return amounts come from three separate keys; this class does
     * not compute one from the others, so any check that they add up must parse them first.
     */
    @SerializedName("withdrawal_amount")
    private String withdrawalAmount;
    @SerializedName("deduction_amount")
    private String deductionAmount;
    @SerializedName("return_amount")
    private String returnAmount;

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getReqDate() {
        return reqDate;
    }

    public String getStatus() {
        return status;
    }

    public String getCurrency() {
        return currency;
    }

    public String getWithdrawalAmount() {
        return withdrawalAmount;
    }

    public String getDeductionAmount() {
        return deductionAmount;
    }

    public String getReturnAmount() {
        return returnAmount;
    }
}
