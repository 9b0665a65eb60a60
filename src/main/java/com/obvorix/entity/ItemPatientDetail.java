/*
 * Holds one patient's profile for the detail screens. The constructor fixes 17 values in parameter
 * order, from patientId through weight. The five values set later start at 0 or null, so
 * isAttension, isBlack, userReportId and userId read 0 until they are set. Among the constructor
 * values, only groupName can change afterwards.
 */
package com.obvorix.entity;

import java.io.Serializable;

/**
 * 患者详情。Serializable: it goes to MedicalRecordDetailActivity in the "patient" extra.
 * allergies holds the server's "allergy" text and phone its "userPhone" (or "phone").
 * isAttension, relationship, isBlack, userReportId and userId are set after construction.
 */
public class ItemPatientDetail implements Serializable {

    private int patientId;
    /**
     * Age is held as text; nothing here computes it from birthDate.
     */
    private String ageStr;
    private String allergies;
    private String birthDate;
    /**
     * bmi, height and weight are separate floats; none is derived from the others here, so each is
     * kept exactly as given.
     */
    private float bmi;
    private String city;
    /**
     * Kept as a string; nothing here parses it as a number.
     */
    private String customPrice;
    private int gender;
    // 分组名，多个用逗号隔开
    private String groupName;
    private String headPortrait;
    private float height;
    // 0: 不熟悉
    private int isFamiliar;
    private String mainDisease;
    private String patientCall;
    private String phone;
    /**
     * relation is an int code, and relationship is separate text set later; nothing here keeps the
     * two in step.
     */
    private int relation;
    private float weight;
    private int isAttension;
    private String relationship;
    // 1: 在黑名单
    private int isBlack;
    private int userReportId;
    private int userId;

    public ItemPatientDetail() {
    }

    public ItemPatientDetail(int patientId, String ageStr, String allergies, String birthDate, float bmi, String city, String customPrice, int gender, String groupName, String headPortrait, float height, int isFamiliar, String mainDisease, String patientCall, String phone, int relation, float weight) {
        this.patientId = patientId;
        this.ageStr = ageStr;
        this.allergies = allergies;
        this.birthDate = birthDate;
        this.bmi = bmi;
        this.city = city;
        this.customPrice = customPrice;
        this.gender = gender;
        this.groupName = groupName;
        this.headPortrait = headPortrait;
        this.height = height;
        this.isFamiliar = isFamiliar;
        this.mainDisease = mainDisease;
        this.patientCall = patientCall;
        this.phone = phone;
        this.relation = relation;
        this.weight = weight;
    }

    public int getPatientId() {
        return patientId;
    }

    public String getAgeStr() {
        return ageStr;
    }

    public String getAllergies() {
        return allergies;
    }

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Replaces the whole joined string, for example "A,B" with "A"; nothing here splits or merges
     * the names.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public int getIsFamiliar() {
        return isFamiliar;
    }

    public String getMainDisease() {
        return mainDisease;
    }

    public String getPatientCall() {
        return patientCall;
    }

    public String getPhone() {
        return phone;
    }

    public int getIsAttension() {
        return isAttension;
    }

    public void setIsAttension(int isAttension) {
        this.isAttension = isAttension;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public int getUserReportId() {
        return userReportId;
    }

    public void setUserReportId(int userReportId) {
        this.userReportId = userReportId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
