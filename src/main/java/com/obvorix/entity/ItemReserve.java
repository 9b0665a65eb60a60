/*
 * Data holder for one reservation: patient display fields, the appointment id and date strings,
 * purpose, int type codes and a weekday label, plus agree and newAppointmentDate. The constructor
 * fills fifteen fields, and agree and newAppointmentDate are set only through their setters. Two
 * static String labels sit beside the instance fields and have static accessors. They belong to
 * the class, not to any one reservation.
 */
package com.obvorix.entity;

public class ItemReserve {
    /**
     * Static and not final, so setYIZHEN replaces this value for every instance and every caller
     * sharing this loaded class at once. The constructors never touch it, and Java serialization
     * of an instance would not include it.
     */
    private static String YIZHEN = "义诊";
    /**
     * Follows the same rule as YIZHEN: a single shared value that setVIP changes for all callers.
     */
    private static String VIP = "VIP";

    public ItemReserve() {
    }

    /**
     * Parameters follow the alphabetical order of the field names. timespan may be null, as the
     * sample value beside the field shows. agree and newAppointmentDate stay at 0 and null.
     */
    public ItemReserve(String address, int age, String appointmentCreateTime, String appointmentDateStr, int appointmentId, int daySpanToNow, int gender, String headPortrait, String patientCall, int patientId, String purpose, String timespan, int timeType, int type, String week) {
        this.address = address;
        this.age = age;
        this.appointmentCreateTime = appointmentCreateTime;
        this.appointmentDateStr = appointmentDateStr;
        this.appointmentId = appointmentId;
        this.daySpanToNow = daySpanToNow;
        this.gender = gender;
        this.headPortrait = headPortrait;
        this.patientCall = patientCall;
        this.patientId = patientId;
        this.purpose = purpose;
        this.timespan = timespan;
        this.timeType = timeType;
        this.type = type;
        this.week = week;
    }

    private String address;
    //age : 23
    private int age;
    private String appointmentCreateTime;
    private String appointmentDateStr;
    //appointmentId : 1
    private int appointmentId;
    //daySpanToNow : 1
    private int daySpanToNow;
    //gender : 0
    private int gender;
    private String headPortrait;
    private String patientCall;
    //patientId : 129
    private int patientId;
    private String purpose;
    //timespan : null
    private String timespan;
    //timeType : 0
    private int timeType;
    //type : 4
    private int type;
    //week : 三
    private String week;
    /**
     * Not a parameter of any constructor, so a reservation built with the full constructor reports
     * agree as 0 and newAppointmentDate as null until the setters run.
     */
    private int agree;
    /**
     * Named newAppointmentDate here while ItemReserveDetail uses newAppointmentDateStr, so copying
     * between the two classes by field name would not pair these fields.
     */
    private String newAppointmentDate;


    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAppointmentCreateTime() {
        return appointmentCreateTime;
    }

    public void setAppointmentCreateTime(String appointmentCreateTime) {
        this.appointmentCreateTime = appointmentCreateTime;
    }

    public String getAppointmentDateStr() {
        return appointmentDateStr;
    }

    public void setAppointmentDateStr(String appointmentDateStr) {
        this.appointmentDateStr = appointmentDateStr;
    }

    public int getAppointmentId() {
        return appointmentId;
    }

    public void setAppointmentId(int appointmentId) {
        this.appointmentId = appointmentId;
    }

    public int getDaySpanToNow() {
        return daySpanToNow;
    }

    public void setDaySpanToNow(int daySpanToNow) {
        this.daySpanToNow = daySpanToNow;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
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

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public String getTimespan() {
        return timespan;
    }

    public void setTimespan(String timespan) {
        this.timespan = timespan;
    }

    public int getTimeType() {
        return timeType;
    }

    public void setTimeType(int timeType) {
        this.timeType = timeType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Static, so no instance is needed and the result is the same for every reservation until
     * setVIP changes it.
     */
    public static String getVIP() {
        return VIP;
    }

    public static void setVIP(String VIP) {
        ItemReserve.VIP = VIP;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public static String getYIZHEN() {
        return YIZHEN;
    }

    public static void setYIZHEN(String YIZHEN) {
        ItemReserve.YIZHEN = YIZHEN;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public String getNewAppointmentDate() {
        return newAppointmentDate;
    }

    public void setNewAppointmentDate(String newAppointmentDate) {
        this.newAppointmentDate = newAppointmentDate;
    }
}
