/*
 * Gson-mapped chat message in which every field is a string. compareTo orders messages by numeric
 * cr_id, highest first, so sorting a conversation list puts the largest id at the front.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class ConversationBean implements Comparable<ConversationBean> {


    @SerializedName("cr_id")
    public String crId;
    @SerializedName("reply")
    public String reply;
    @SerializedName("user_id_fk")
    public String userIdFk;
    @SerializedName("time")
    public String time;
    @SerializedName("is_deleted")
    public String isDeleted;
    @SerializedName("mesg_type")
    public String mesgType;
    @SerializedName("c_id_fk")
    public String cIdFk;

    /**
     * This has a void return type, so it is an ordinary method, not a constructor; the class keeps
     * Java's implicit no-argument constructor.
     */
    public void ConversationBean(){

    }

    public String getCrId() {
        return crId;
    }

    public void setCrId(String crId) {
        this.crId = crId;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getUserIdFk() {
        return userIdFk;
    }

    public void setUserIdFk(String userIdFk) {
        this.userIdFk = userIdFk;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getcIdFk() {
        return cIdFk;
    }

    public void setcIdFk(String cIdFk) {
        this.cIdFk = cIdFk;
    }

    public String getMesgType() {
        return mesgType;
    }

    public void setMesgType(String mesgType) {
        this.mesgType = mesgType;
    }

    /**
     * Both ids are parsed as integers so that they compare by number. For example, "12" against
     * "7" returns -1, so "12" sorts first, whereas a string comparison would put "12" before "7".
     * A null or non-numeric cr_id makes Integer.valueOf throw.
     */
    @Override
    public int compareTo(ConversationBean other) {
        if (Integer.valueOf(this.crId) > Integer.valueOf(other.getCrId()))
            return -1;
        if (Integer.valueOf(this.crId) < Integer.valueOf(other.getCrId()))
            return 1;
        return 0;
    }
}
