/*
 * Holds one question and its list of answers, which Gson builds as VendorAnsBean items from the
 * answer_list array.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VendorQuesBean {

    @SerializedName("question_name")
    private String questionName;
    @SerializedName("answer_list")
    private List<VendorAnsBean> answerList;

    public String getQuestionName() {
        return questionName;
    }

    public List<VendorAnsBean> getAnswerList() {
        return answerList;
    }
}
