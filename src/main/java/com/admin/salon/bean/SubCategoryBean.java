/*
 * Holds a sub category's id and name from JSON; implementing Serializable lets it go through Java
 * object serialization.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubCategoryBean implements Serializable {

    @SerializedName("id")
    private String id;
    @SerializedName("sub_category_name")
    private String subCategoryName;

    public String getId() {
        return id;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
