/*
 * Gson-mapped conversation reply. It holds the conversation id, the data of the sending and
 * receiving users, the receiving user's last login as a string, and the messages as
 * ConversationBean objects. The field names keep the server's spelling of "converstion".
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationParentBean {
    @SerializedName("to_user_data")
    public ConversationUserBean toUser;
    @SerializedName("converstion_id")
    public String converstionId;
    @SerializedName("last_login_to")
    public String lastLoginTo;
    /**
     * The messages stay in the order received; sorting them with ConversationBean.compareTo puts
     * the highest cr_id first.
     */
    @SerializedName("chat_converstion")
    public List<ConversationBean> conversationList;
    @SerializedName("from_user_data")
    public ConversationUserBean fromUser;

    public ConversationUserBean getToUser() {
        return toUser;
    }

    public void setToUser(ConversationUserBean toUser) {
        this.toUser = toUser;
    }

    public ConversationUserBean getFromUser() {
        return fromUser;
    }

    public void setFromUser(ConversationUserBean fromUser) {
        this.fromUser = fromUser;
    }

    public String getConverstionId() {
        return converstionId;
    }

    public void setConverstionId(String converstionId) {
        this.converstionId = converstionId;
    }

    public String getLastLoginTo() {
        return lastLoginTo;
    }

    public void setLastLoginTo(String lastLoginTo) {
        this.lastLoginTo = lastLoginTo;
    }

    public List<ConversationBean> getConversationList() {
        return conversationList;
    }

    public void setConversationList(List<ConversationBean> conversationList) {
        this.conversationList = conversationList;
    }
}
