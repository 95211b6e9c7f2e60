/*
 * Pairs a question id with its display name, one entry in a list of questions.
 */
package com.jalsavan.commission.entity;

/**
 * 常见问题
 */
public class QuestionHelpIssue {

    private String questionId;
    private String questionName;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }
}
