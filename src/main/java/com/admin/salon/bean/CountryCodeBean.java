/*
 * Pairs an id with a country code string, both filled by Gson from the matching JSON keys.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class CountryCodeBean {

    @SerializedName("id")
    private String id;
    @SerializedName("country_code")
    private String countryCode;

    public String getId() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
