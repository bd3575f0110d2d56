/*
 * Holds one product inquiry read by Gson: the product's name and price, the asking user's name,
 * mobile and photo, and the message, all strings. Only loader can be changed after parsing,
 * through its setter.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class ProductsInquiryBean {

    @SerializedName("id")
    private String id;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_price")
    private String productPrice;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("user_mobile")
    private String userMobile;
    @SerializedName("user_photo")
    private String userPhoto;
    @SerializedName("message")
    private String message;
    /**
     * Not annotated, so Gson fills it only from a JSON key named loader; otherwise it stays null.
     */
    private String loader;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserMobile() {
        return userMobile;
    }

    public String getUserPhoto() {
        return userPhoto;
    }

    public String getMessage() {
        return message;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
