/*
 * Stores one image-text question as a Realm row keyed by questionId, so copyToRealmOrUpdate
 * replaces any row with the same id. DaoUtil queries questionId, discussionId, isclosed, msgTime
 * and unReadCount by their names, so renaming any of these fields breaks those queries. The
 * constructor leaves discussionId, relationship, isclosed, isreplyed and income at null or 0. A
 * new row is therefore open and counts toward the unread total until setIsclosed(1) is called.
 */
package com.obvorix.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 图文咨询(问诊)，本地存储。构造参数按字段名字母顺序，见EntityParseUtil.parseItemAsk。
 */
public class ItemAsk extends RealmObject {

    @PrimaryKey
    private int questionId;//问诊id
    /**
     * addMessageCount and clearMessageCount find rows by this value, so a row saved without it is
     * never matched by them.
     */
    private String discussionId;//融云讨论组id
    private String age;
    private String avatar;
    private String birthDate;
    private String city;
    private String description;
    private int doctorId;
    private int gender;
    private String headPortrait;
    private String lastReplyContent;
    /**
     * Stored as text; DaoUtil sorts by it as text for the newest-first lists.
     */
    private String msgTime;
    private String patientCall;
    private int patientId;
    private String questionContent;
    private int relation;
    private String relationship;
    private String sex;
    private String symptom;
    private String time;
    private int type;
    /**
     * Changing this through the setter outside DaoUtil leaves MyApplication's total unchanged
     * until the next DaoUtil write recomputes it.
     */
    private int unReadCount;//未读数
    /**
     * DaoUtil queries only 0 and 1, so a row with any other value appears in neither the open list
     * nor the closed list.
     */
    private int isclosed;//1已关闭
    private int isreplyed;
    /**
     * Set only through setIncome, so it stays 0 until then.
     */
    private float income;

    public ItemAsk() {
    }

    public ItemAsk(String age, String avatar, String birthDate, String city, String description, int doctorId, int gender,
                   String headPortrait, String lastReplyContent, String msgTime, String patientCall, int patientId,
                   String questionContent, int questionId, int relation, String sex, String symptom, String time, int type,
                   int unReadCount) {
        this.age = age;
        this.avatar = avatar;
        this.birthDate = birthDate;
        this.city = city;
        this.description = description;
        this.doctorId = doctorId;
        this.gender = gender;
        this.headPortrait = headPortrait;
        this.lastReplyContent = lastReplyContent;
        this.msgTime = msgTime;
        this.patientCall = patientCall;
        this.patientId = patientId;
        this.questionContent = questionContent;
        this.questionId = questionId;
        this.relation = relation;
        this.sex = sex;
        this.symptom = symptom;
        this.time = time;
        this.type = type;
        this.unReadCount = unReadCount;
    }

    public int getQuestionId() {
        return questionId;
    }

    public String getDiscussionId() {
        return discussionId;
    }

    public void setDiscussionId(String discussionId) {
        this.discussionId = discussionId;
    }

    public String getAge() {
        return age;
    }

    public String getDescription() {
        return description;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getLastReplyContent() {
        return lastReplyContent;
    }

    public void setLastReplyContent(String lastReplyContent) {
        this.lastReplyContent = lastReplyContent;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getPatientCall() {
        return patientCall;
    }

    public int getPatientId() {
        return patientId;
    }

    public String getQuestionContent() {
        return questionContent;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getSex() {
        return sex;
    }

    public int getType() {
        return type;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public int getIsclosed() {
        return isclosed;
    }

    public void setIsclosed(int isclosed) {
        this.isclosed = isclosed;
    }

    public void setIsreplyed(int isreplyed) {
        this.isreplyed = isreplyed;
    }

    public float getIncome() {
        return income;
    }

    public void setIncome(float income) {
        this.income = income;
    }
}
