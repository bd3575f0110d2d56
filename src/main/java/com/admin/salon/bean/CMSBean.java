/*
 * Holds a content page read by Gson: its id, title, body and status, each kept as the raw JSON
 * string.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class CMSBean {

    @SerializedName("id")
    private String id;
    @SerializedName("page_title")
    private String pageTitle;
    /**
     * The page content is stored as received, with no parsing of its text.
     */
    @SerializedName("page_content")
    private String pageContent;
    @SerializedName("status")
    private String status;

    public String getId() {
        return id;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageContent() {
        return pageContent;
    }

    public String getStatus() {
        return status;
    }
}
