/*
 * Holds a user's id, username, email and mobile, each a string Gson reads from the key of the same
 * name.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class UserBean {

    @SerializedName("id")
    private String id;
    @SerializedName("username")
    private String username;
    @SerializedName("email")
    private String email;
    /**
     * There are no setters, so the values come only from parsing.
     */
    @SerializedName("mobile")
    private String mobile;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }
}
