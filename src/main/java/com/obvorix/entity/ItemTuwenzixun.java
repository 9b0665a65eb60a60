/*
 * Pairs a consultation question id with the time of its message, both fixed at construction; the
 * no-argument constructor leaves them 0 and null.
 */
package com.obvorix.entity;

/**
 * 图文咨询记录。
 */
public class ItemTuwenzixun {

    private int questionId;
    private String msgTime;

    public ItemTuwenzixun() {
    }

    public ItemTuwenzixun(int questionId, String msgTime) {
        this.questionId = questionId;
        this.msgTime = msgTime;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getMsgTime() {
        return msgTime;
    }
}
