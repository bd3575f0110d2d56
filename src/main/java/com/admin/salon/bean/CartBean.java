/*
 * Describes one cart line read by Gson: the product name, price, photo and date added as strings,
 * plus the quantity.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class CartBean {

    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_price")
    private String productPrice;
    /**
     * Unlike the price, the quantity is an int, so Gson converts the JSON value to a number, and a
     * missing key leaves it 0.
     */
    @SerializedName("product_quantity")
    private int productQuantity;
    @SerializedName("product_photo")
    private String productPhoto;
    @SerializedName("add_date")
    private String addDate;

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public int getProductQuantity() {
        return productQuantity;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public String getAddDate() {
        return addDate;
    }
}
