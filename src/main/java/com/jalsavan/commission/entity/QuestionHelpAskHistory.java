/*
 * Holds one asked question in a history list: an id, a title, a description, an answered flag and
 * a long creation time.
 */
package com.jalsavan.commission.entity;

/**
 * 提问记录
 */
public class QuestionHelpAskHistory {

    private String answerId;
    private String answerTitle;
    private String answerDesc;
    /**
     * Kept as an int rather than a boolean, so test it with == 1; treating any nonzero value as
     * answered would also accept values such as 2.
     */
    private int isAnswer; //1: 已回复
    /**
     * A long that defaults to 0 when never set.
     */
    private long createTime;

    public String getAnswerId() {
        return answerId;
    }

    public void setAnswerId(String answerId) {
        this.answerId = answerId;
    }

    public String getAnswerTitle() {
        return answerTitle;
    }

    public void setAnswerTitle(String answerTitle) {
        this.answerTitle = answerTitle;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
