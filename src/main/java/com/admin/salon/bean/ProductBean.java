/*
 * Holds one product read by Gson: id, name, price, description, quantity, status, a photo name and
 * a photo URL, each as a string, plus a loader field callers may set.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class ProductBean {

    @SerializedName("id")
    private String id;
    @SerializedName("product_name")
    private String productName;
    @SerializedName("product_price")
    private String productPrice;
    /**
     * The field and its JSON key both use the spelling discription, so changing the key alone
     * would stop Gson filling it.
     */
    @SerializedName("product_discription")
    private String productDiscription;
    /**
     * A string here, while CartBean maps product_quantity to an int.
     */
    @SerializedName("product_quantity")
    private String productQuantity;
    @SerializedName("status")
    private String status;
    @SerializedName("product_photo")
    private String productPhoto;
    /**
     * Kept beside productPhoto; the two come from different JSON keys.
     */
    @SerializedName("product_photo_url")
    private String productPhotoUrl;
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

    public String getProductDiscription() {
        return productDiscription;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public String getStatus() {
        return status;
    }

    public String getProductPhoto() {
        return productPhoto;
    }

    public String getProductPhotoUrl() {
        return productPhotoUrl;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
