/*
 * Plain data holder for one patient check-in record: ids for doctor, user relation, patient and
 * electronic record, int timestamps, display fields such as call name, age and gender, int flags,
 * and free-text medical fields. Every field is an int or a String, so Java serialization can write
 * the whole object. Two constructors fill two different subsets of fields and leave the rest at 0
 * or null, so which fields are set depends on which constructor built the object. The medical text
 * fields are written only through the first constructor, and sortLetter only through its setter.
 */
package com.obvorix.entity;

import java.io.Serializable;

public class ItemPatientCheckIn implements Serializable {
    /**
     * Not a parameter of either constructor, so it stays null until setSortLetter is called.
     */
    private String sortLetter;

    /**
     * Leaves every int at 0 and every String at null; fields must then be filled through the
     * setters.
     */
    public ItemPatientCheckIn() {
    }

    /**
     * Sets the ids, timestamps and display fields, plus the eleven medical text fields from
     * visitingTime to changesDisease. groupId, isAttention, isDiagnosis, isReceive, userId and
     * userReportId stay at 0, and sortLetter stays null. Arguments are assigned by position from a
     * long run of same-typed ints and Strings, so swapping two of them still compiles but stores
     * each value in the wrong field.
     */
    public ItemPatientCheckIn(int doctorId, int userRelationId, int patientId, int electronicRecordId, int createTime, int updateTime,
                              String title, String patientCall, String birthDate, String mainDisease, int gender, int age, int daySpanToNow,
                              int relation, String headPortrait, int show, String visitingTime, String diagnosisTime, String doctorAdvice, String diagnosis,
                              String medicalPurpose, String hospital, String medicalReason, String symptom, String pathogenesis, String inspectionReport, String changesDisease) {
        this.doctorId = doctorId;
        this.userRelationId = userRelationId;
        this.patientId = patientId;
        this.electronicRecordId = electronicRecordId;
        this.createTime = createTime;
        this.updateTime = updateTime;
        this.title = title;
        this.patientCall = patientCall;
        this.birthDate = birthDate;
        this.mainDisease = mainDisease;
        this.gender = gender;
        this.age = age;
        this.daySpanToNow = daySpanToNow;
        this.relation = relation;
        this.headPortrait = headPortrait;
        this.show = show;
        this.visitingTime = visitingTime;
        this.diagnosisTime = diagnosisTime;
        this.doctorAdvice = doctorAdvice;
        this.diagnosis = diagnosis;
        this.medicalPurpose = medicalPurpose;
        this.hospital = hospital;
        this.medicalReason = medicalReason;
        this.symptom = symptom;
        this.pathogenesis = pathogenesis;
        this.inspectionReport = inspectionReport;
        this.changesDisease = changesDisease;

    }

    /**
     * Parameters are in alphabetical order of the field names, unlike the first constructor, so
     * calls must follow this exact order. This constructor sets groupId, the three is flags,
     * userId and userReportId. It leaves electronicRecordId at 0 and all eleven medical text
     * fields null.
     */
    public ItemPatientCheckIn(int age, String birthDate, int createTime, int daySpanToNow, int doctorId, int gender, int groupId, String headPortrait,
                              int isAttention, int isDiagnosis, int isReceive, String mainDisease, String patientCall, int patientId,
                              int relation, int show, String title, int updateTime, int userId, int userRelationId, int userReportId){
        this.age = age;
        this.birthDate = birthDate;
        this.createTime = createTime;
        this.daySpanToNow = daySpanToNow;
        this.doctorId = doctorId;
        this.gender =gender;
        this.groupId = groupId;
        this.headPortrait = headPortrait;
        this.isAttention = isAttention;
        this.isDiagnosis =isDiagnosis;
        this.isReceive = isReceive;
        this.mainDisease = mainDisease;
        this.patientCall = patientCall;
        this.patientId=patientId;
        this.relation = relation;
        this.show = show;
        this.title = title;
        this.updateTime = updateTime;
        this.userId = userId;
        this.userRelationId = userRelationId;
        this.userReportId = userReportId;
    }

    /**
     * Ids and the two times are plain ints with no unit or range given in this class, so any value
     * from Integer.MIN_VALUE to Integer.MAX_VALUE is stored as passed.
     */
    private int doctorId;
    private int userRelationId;
    private int patientId;
    private int electronicRecordId;
    private int createTime;
    private int updateTime;
    private String title;//签约标题
    private String patientCall;//患者称呼
    private String birthDate;//出生日期
    private String mainDisease;//主要疾病
    private int gender;//性别
    private int age;//年龄
    private int daySpanToNow;//签约天数
    private int relation;//关系
    private String headPortrait;//头像
    private int show;
    /**
     * These eleven Strings have no getter or setter in this class, so the first constructor is the
     * only place that writes them.
     */
    private String visitingTime;
    private String diagnosisTime;
    private String doctorAdvice;
    private String diagnosis;
    private String medicalPurpose;
    private String hospital;
    private String medicalReason;
    private String symptom;
    private String pathogenesis;
    private String inspectionReport;
    private String changesDisease;

    private int groupId;//患者分组id
    private int isAttention;//是否关注
    /**
     * Like isAttention above, these are int rather than boolean, so any int is accepted. This
     * class gives no meaning to particular values.
     */
    private int isDiagnosis;
    private int isReceive;
    private int userId;
    private int userReportId;



    /**
     * Accessors read or write the matching field directly, with no checks, so negative ages or
     * null strings are kept exactly as given.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public int getDaySpanToNow() {
        return daySpanToNow;
    }

    public void setDaySpanToNow(int daySpanToNow) {
        this.daySpanToNow = daySpanToNow;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public int getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(int isAttention) {
        this.isAttention = isAttention;
    }

    public int getIsDiagnosis() {
        return isDiagnosis;
    }

    public void setIsDiagnosis(int isDiagnosis) {
        this.isDiagnosis = isDiagnosis;
    }

    public int getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }

    public String getMainDisease() {
        return mainDisease;
    }

    public void setMainDisease(String mainDisease) {
        this.mainDisease = mainDisease;
    }

    public String getPatientCall() {
        return patientCall;
    }

    public void setPatientCall(String patientCall) {
        this.patientCall = patientCall;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserRelationId() {
        return userRelationId;
    }

    public void setUserRelationId(int userRelationId) {
        this.userRelationId = userRelationId;
    }

    public int getUserReportId() {
        return userReportId;
    }

    public void setUserReportId(int userReportId) {
        this.userReportId = userReportId;
    }

    /**
     * Returns null on any object whose setSortLetter has not yet run, whichever constructor built
     * it.
     */
    public String getSortLetter() {
        return sortLetter;
    }
    public void setSortLetter(String sortLetter) {
        this.sortLetter = sortLetter;
    }
}
