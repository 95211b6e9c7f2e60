/*
 * Wraps a single questionDesc String for one question.
 */
package com.jalsavan.commission.entity;

/**
 * 常见问题详情
 */
public class QuestionHelpIssueDetail {

    private String questionDesc;

    public String getQuestionDesc() {
        return questionDesc;
    }

    public void setQuestionDesc(String questionDesc) {
        this.questionDesc = questionDesc;
    }
}
