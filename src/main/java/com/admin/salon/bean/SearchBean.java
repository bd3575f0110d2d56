/*
 * Holds a search hit's category name and tag name, both strings read by Gson.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class SearchBean {

    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("tag_name")
    private String tagName;

    public String getCategoryName() {
        return categoryName;
    }

    public String getTagName() {
        return tagName;
    }
}
