/*
 * Holds one review read by Gson: the author's name, the review text, a rating, a date and a
 * profile photo URL.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class ReviewBean {

    @SerializedName("username")
    private String username;
    @SerializedName("review")
    private String review;
    /**
     * The rating is a string, so any numeric use needs parsing first.
     */
    @SerializedName("rating")
    private String rating;
    @SerializedName("date")
    private String date;
    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;

    public String getUsername() {
        return username;
    }

    public String getReview() {
        return review;
    }

    public String getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }
}
