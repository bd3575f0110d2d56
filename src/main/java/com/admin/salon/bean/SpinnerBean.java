/*
 * Pairs an id with a display name, both strings filled by Gson from JSON.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class SpinnerBean {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
