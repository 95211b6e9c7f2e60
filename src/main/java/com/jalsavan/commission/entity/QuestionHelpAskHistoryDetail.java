/*
 * Holds the full view of one asked question: title, description, creation time and answered flag,
 * plus the reply's content, phone and time, and attached media as QuestionHelpAskHistoryMedia. The
 * reply fields are independent of isAnswer, so nothing here clears or requires them according to
 * its value.
 */
package com.jalsavan.commission.entity;

import java.util.List;

/**
 * 提问记录详情
 */
public class QuestionHelpAskHistoryDetail {

    private String answerTitle;
    private String answerDesc;
    private long createTime;
    /**
     * Int flag with the same meaning as in QuestionHelpAskHistory, where 1 marks a reply.
     */
    private int isAnswer;
    private String answerContent; //回复内容
    /**
     * A String holding whatever was sent; no format check is done.
     */
    private String answerPhone;
    /**
     * A long that stays 0 until set, which includes questions that have had no reply.
     */
    private long answerTime;
    /**
     * Null until setResources is called, so check it before iterating; each element carries a type
     * and a URL.
     */
    private List<QuestionHelpAskHistoryMedia> resources;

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public String getAnswerContent() {
        return answerContent;
    }

    public void setAnswerContent(String answerContent) {
        this.answerContent = answerContent;
    }

    public String getAnswerPhone() {
        return answerPhone;
    }

    public void setAnswerPhone(String answerPhone) {
        this.answerPhone = answerPhone;
    }

    public long getAnswerTime() {
        return answerTime;
    }

    public void setAnswerTime(long answerTime) {
        this.answerTime = answerTime;
    }

    public List<QuestionHelpAskHistoryMedia> getResources() {
        return resources;
    }

    public void setResources(List<QuestionHelpAskHistoryMedia> resources) {
        this.resources = resources;
    }
}
