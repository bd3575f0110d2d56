/*
 * Holds only a content page's title and body, without the id and status that CMSBean also maps.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class CMSDataBean {

    @SerializedName("page_title")
    private String pageTitle;
    @SerializedName("page_content")
    private String pageContent;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageContent() {
        return pageContent;
    }
}
