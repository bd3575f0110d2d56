/*
 * Gson model of one account request that maps the JSON keys id, name, address, photo1, status and
 * registered_on onto fields with getters only.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class AccountRequestBean {

    @SerializedName("id")
    private String id;
    @SerializedName("name")
    private String name;
    @SerializedName("address")
    private String address;
    @SerializedName("photo1")
    private String photo1;
    @SerializedName("status")
    private String status;
    @SerializedName("registered_on")
    private String registeredOn;
    private String loader;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getStatus() {
        return status;
    }

    public String getRegisteredOn() {
        return registeredOn;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
