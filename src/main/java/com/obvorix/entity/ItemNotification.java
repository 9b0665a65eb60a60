/*
 * Holds one notice as parsed from the server. Every field is fixed by the constructor, and there
 * are no setters.
 */
package com.obvorix.entity;

/**
 * 系统通知。isRead 0 is unread.
 */
public class ItemNotification {

    private String content;
    private String coverImage;
    /**
     * createTime and sendTime are ints and publishTime is text; only publishTime has a getter.
     */
    private int createTime;
    private int hits;
    /**
     * No setter exists, so this object cannot be marked read after construction; a read state
     * needs a new object.
     */
    private int isRead;
    private int messageId;
    private String publishTime;
    private int sendTime;
    private String summary;
    private String title;

    public ItemNotification() {
    }

    public ItemNotification(String content, String coverImage, int createTime, int hits, int isRead, int messageId, String publishTime, int sendTime, String summary, String title) {
        this.content = content;
        this.coverImage = coverImage;
        this.createTime = createTime;
        this.hits = hits;
        this.isRead = isRead;
        this.messageId = messageId;
        this.publishTime = publishTime;
        this.sendTime = sendTime;
        this.summary = summary;
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public int getIsRead() {
        return isRead;
    }

    public int getMessageId() {
        return messageId;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }
}
