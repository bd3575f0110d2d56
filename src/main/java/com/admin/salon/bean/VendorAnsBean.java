/*
 * Gson-mapped answer read from the question_answer key and kept as a string with a getter and a
 * setter.
 */
package com.admin.salon.bean;

import com.google.gson.annotations.SerializedName;

public class VendorAnsBean {
    @SerializedName("question_answer")
    public String questionAnswer;

    public String getQuestionAnswer() {
        return questionAnswer;
    }

    public void setQuestionAnswer(String questionAnswer) {
        this.questionAnswer = questionAnswer;
    }
}
