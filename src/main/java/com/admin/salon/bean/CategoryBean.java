/*
 * Holds one service category read from JSON, with its name, status, gender, image name and image
 * URL as strings. Two fields, loader and selected, carry no @SerializedName and have setters, so
 * callers can mark an item as chosen or tag it while the list is shown.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class CategoryBean {

    @SerializedName("id")
    private String id;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("status")
    private String status;
    @SerializedName("for_gender")
    private String forGender;
    @SerializedName("category_image")
    private String categoryImage;
    @SerializedName("category_image_url")
    private String categoryImageUrl;
    private String loader;
    /**
     * Defaults to false when the JSON carries no selected key.
     */
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getStatus() {
        return status;
    }

    public String getForGender() {
        return forGender;
    }

    public String getCategoryImage() {
        return categoryImage;
    }

    public String getCategoryImageUrl() {
        return categoryImageUrl;
    }

    public String getLoader() {
        return loader;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
