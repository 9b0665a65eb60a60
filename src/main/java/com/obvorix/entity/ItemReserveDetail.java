/*
 * Data holder for the full details of one appointment. It covers the original address, date and
 * time fields, a proposed new address, date and time type, price and payment flag, reminder
 * settings, contact text, and the doctor and user relation ids. The 25-argument constructor sets
 * every field except age, gender and patientName, which are filled only through setters. Every int
 * code or flag, such as agree, ispay or remind, is stored as given; this class assigns no meaning
 * to its values and checks none. The no-argument constructor leaves all ints 0 and all Strings
 * null.
 */
package com.obvorix.entity;

public class ItemReserveDetail {
    private String address;
    //addressAppropriate : 0
    private int addressAppropriate;
    //agree : 0
    private int agree;
    //alternateDesc : null
    private String alternateDesc;
    private String appointmentCreateTime;
    private String appointmentDateStr;
    //appointmentId : 1
    private int appointmentId;
    //appointmentPrice : 0
    private int appointmentPrice;
    //appointmentReminderId : 0
    private int appointmentReminderId;
    //conditionDescription : null
    private String conditionDescription;
    //dateAppropriate : 0
    private int dateAppropriate;
    //doctorId : 46
    private int doctorId;
    //ispay : 0
    private int ispay;
    //message : null
    private String message;
    //newAddress : null
    private String newAddress;
    //newAppointmentDateStr : null
    private String newAppointmentDateStr;
    //newTimeType : 0
    private int newTimeType;
    private String purpose;
    //remind : 0
    private int remind;
    //remindDaySpan : 0
    private int remindDaySpan;
    private String telephone;
    //timespan : null
    private String timespan;
    //timeType : 0
    private int timeType;
    //type : 4
    private int type;
    //userRelationId : 626
    private int userRelationId;
    /**
     * age, gender and patientName are outside the full constructor, so they read 0, 0 and null
     * until setAge, setGender and setPatientName are called.
     */
    private int age;

    private int gender;

    private String patientName;

    /**
     * Leaves every int field 0 and every String null, including the new address and date fields.
     */
    public ItemReserveDetail() {
    }

    /**
     * Parameters are in alphabetical order of the field names. Many neighbouring parameters share
     * a type: for example, swapping alternateDesc and appointmentCreateTime, both Strings, still
     * compiles and stores each in the other's field.
     */
    public ItemReserveDetail(String address, int addressAppropriate, int agree, String alternateDesc, String appointmentCreateTime, String appointmentDateStr, int appointmentId, int appointmentPrice, int appointmentReminderId, String conditionDescription, int dateAppropriate, int doctorId, int ispay, String message, String newAddress, String newAppointmentDateStr, int newTimeType, String purpose, int remind, int remindDaySpan, String telephone, String timespan, int timeType, int type, int userRelationId) {
        this.address = address;
        this.addressAppropriate = addressAppropriate;
        this.agree = agree;
        this.alternateDesc = alternateDesc;
        this.appointmentCreateTime = appointmentCreateTime;
        this.appointmentDateStr = appointmentDateStr;
        this.appointmentId = appointmentId;
        this.appointmentPrice = appointmentPrice;
        this.appointmentReminderId = appointmentReminderId;
        this.conditionDescription = conditionDescription;
        this.dateAppropriate = dateAppropriate;
        this.doctorId = doctorId;
        this.ispay = ispay;
        this.message = message;
        this.newAddress = newAddress;
        this.newAppointmentDateStr = newAppointmentDateStr;
        this.newTimeType = newTimeType;
        this.purpose = purpose;
        this.remind = remind;
        this.remindDaySpan = remindDaySpan;
        this.telephone = telephone;
        this.timespan = timespan;
        this.timeType = timeType;
        this.type = type;
        this.userRelationId = userRelationId;
    }

    /**
     * Accessors copy values in and out with no checks or conversion, so null Strings and any int
     * pass straight through.
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getAddressAppropriate() {
        return addressAppropriate;
    }

    public void setAddressAppropriate(int addressAppropriate) {
        this.addressAppropriate = addressAppropriate;
    }

    public int getAgree() {
        return agree;
    }

    public void setAgree(int agree) {
        this.agree = agree;
    }

    public String getAlternateDesc() {
        return alternateDesc;
    }

    public void setAlternateDesc(String alternateDesc) {
        this.alternateDesc = alternateDesc;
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

    public int getAppointmentPrice() {
        return appointmentPrice;
    }

    public void setAppointmentPrice(int appointmentPrice) {
        this.appointmentPrice = appointmentPrice;
    }

    public int getAppointmentReminderId() {
        return appointmentReminderId;
    }

    public void setAppointmentReminderId(int appointmentReminderId) {
        this.appointmentReminderId = appointmentReminderId;
    }

    public String getConditionDescription() {
        return conditionDescription;
    }

    public void setConditionDescription(String conditionDescription) {
        this.conditionDescription = conditionDescription;
    }

    public int getDateAppropriate() {
        return dateAppropriate;
    }

    public void setDateAppropriate(int dateAppropriate) {
        this.dateAppropriate = dateAppropriate;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public int getIspay() {
        return ispay;
    }

    public void setIspay(int ispay) {
        this.ispay = ispay;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNewAddress() {
        return newAddress;
    }

    public void setNewAddress(String newAddress) {
        this.newAddress = newAddress;
    }

    /**
     * Holds the text exactly as it was received; no date parsing happens in this class.
     */
    public String getNewAppointmentDateStr() {
        return newAppointmentDateStr;
    }

    public void setNewAppointmentDateStr(String newAppointmentDateStr) {
        this.newAppointmentDateStr = newAppointmentDateStr;
    }

    public int getNewTimeType() {
        return newTimeType;
    }

    public void setNewTimeType(int newTimeType) {
        this.newTimeType = newTimeType;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getRemindDaySpan() {
        return remindDaySpan;
    }

    public void setRemindDaySpan(int remindDaySpan) {
        this.remindDaySpan = remindDaySpan;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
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

    public int getUserRelationId() {
        return userRelationId;
    }

    public void setUserRelationId(int userRelationId) {
        this.userRelationId = userRelationId;
    }

    /**
     * Reads 0 on any object whose setAge has not run, since no constructor sets age.
     */
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPatientName() {
        return patientName;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }
}
