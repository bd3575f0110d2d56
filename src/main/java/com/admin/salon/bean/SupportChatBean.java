/*
 * Holds one support chat message read by Gson: id, reply text, reply type, message type and time
 * as strings, with loader as the only field callers may set.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class SupportChatBean {

    @SerializedName("id")
    private String id;
    @SerializedName("reply")
    private String reply;
    /**
     * Reply type and message type come from separate keys and are kept as separate strings.
     */
    @SerializedName("reply_type")
    private String replyType;
    @SerializedName("message_type")
    private String messageType;
    @SerializedName("time")
    private String time;
    private String loader;

    public String getId() {
        return id;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyType() {
        return replyType;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getTime() {
        return time;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
