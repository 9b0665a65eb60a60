/*
 * Data holder for a phone request that links a doctor id and a user id to an embedded
 * ItemPatientDetail, along with call timing strings and int type and called values. The
 * constructor sets the first seven fields. expectTelephoneMinute, hangupCdrUrl, callId and
 * description start at 0 or null and are filled through their setters. Accessors read and write
 * fields directly, with no checks.
 */
package com.obvorix.entity;

public class ItemPhoneAskNeed {
    /**
     * Keeps the given ItemPatientDetail reference as it is, so the patient object is shared with
     * the caller and may be null.
     */
    public ItemPhoneAskNeed(int called, int doctorId, ItemPatientDetail patient, String restTime, String telephoneTime, int type, int userId) {
        this.called = called;
        this.doctorId = doctorId;
        this.patient = patient;
        this.restTime = restTime;
        this.telephoneTime = telephoneTime;
        this.type = type;
        this.userId = userId;
    }

    //called : 3
    private int called;
    //    doctorId : 1
    private int doctorId;
    //    patient : {}
    private ItemPatientDetail patient;
    private String restTime;
    /**
     * restTime and telephoneTime are kept as plain text; nothing in this class parses or checks
     * their format.
     */
    private String telephoneTime;
    //    type : 0
    private int type;
    //    userId : 2
    private int userId;

    /**
     * Not set by the full constructor, so an object built with it reports 0 here until
     * setExpectTelephoneMinute is called.
     */
    private int expectTelephoneMinute;
    private String hangupCdrUrl;
    private int callId;//: 7,
    private String description;

    /**
     * Leaves patient null, so callers of getPatient must handle null on objects built this way.
     */
    public ItemPhoneAskNeed() {
    }

    public int getCalled() {
        return called;
    }

    public void setCalled(int called) {
        this.called = called;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public ItemPatientDetail getPatient() {
        return patient;
    }

    public void setPatient(ItemPatientDetail patient) {
        this.patient = patient;
    }

    public String getRestTime() {
        return restTime;
    }

    public void setRestTime(String restTime) {
        this.restTime = restTime;
    }

    public String getTelephoneTime() {
        return telephoneTime;
    }

    public void setTelephoneTime(String telephoneTime) {
        this.telephoneTime = telephoneTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getExpectTelephoneMinute() {
        return expectTelephoneMinute;
    }

    public void setExpectTelephoneMinute(int expectTelephoneMinute) {
        this.expectTelephoneMinute = expectTelephoneMinute;
    }

    public String getHangupCdrUrl() {
        return hangupCdrUrl;
    }

    public void setHangupCdrUrl(String hangupCdrUrl) {
        this.hangupCdrUrl = hangupCdrUrl;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
