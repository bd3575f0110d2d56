/*
 * Holds one customer record read by Gson: id, name, email, mobile, address, gender, status and a
 * photo string, all kept as text. The loader field has no JSON annotation and is the only member
 * with a setter, so it is the one value callers may change after parsing.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class CustomerBean {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("email")
    private String email;
    @SerializedName("mobile")
    private String mobile;
    @SerializedName("address")
    private String address;
    @SerializedName("gender")
    private String gender;
    @SerializedName("status")
    private String status;
    /**
     * Mapped from the JSON key photo1, not photo.
     */
    @SerializedName("photo1")
    private String photo1;
    private String loader;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getStatus() {
        return status;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
