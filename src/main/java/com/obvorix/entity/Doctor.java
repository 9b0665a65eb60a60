/*
 * A mutable holder for a doctor's profile and counters: names, hospital and department, avatar
 * text, two schedule strings, and integer counts and codes. Values enter through the 17-argument
 * constructor or the setters and leave through matching getters. No method reads one field to
 * compute another, so whoever sets related fields, such as professional and professionalName, must
 * keep them consistent. Nothing is validated or defaulted beyond Java's own defaults of 0 and
 * null.
 */
package com.obvorix.entity;

public class Doctor {

    /**
     * This is an int code rather than a boolean, and the class places no limit on which values it
     * may take.
     */
    private int authenticated;
    /**
     * This id is a String here but an int in BussinessCard.doctorId, so moving an id between the
     * two needs an explicit conversion such as Integer.parseInt, which throws on non-numeric text.
     */
    private String doctorId;
    private String fullname;
    private String headPortrait;
    private String hospitalDeptName;
    private String hospitalName;
    /**
     * The five newTotal* counters are stored independently; nothing here adds them up or keeps
     * them non-negative, so the caller must compute any overall total.
     */
    private int newTotalAppointment;
    private int newTotalMessage;
    private int newTotalTelConsultation;
    private int newTotalTextConsultation;
    private int newTotalVideoConsultation;
    private int online;
    /**
     * 坐诊时间
     */
    private String operationTime;
    /**
     * 门诊时间
     */
    private String outPatientTime;
    /**
     * professional and professionalName are separate fields; changing one through its setter
     * leaves the other as it was.
     */
    private int professional;
    private String professionalName;
    private int totalFans;
    /**
     * 患者总数
     */
    private int totalPatients;

    /**
     * Like totalPatients, this field is left out of the long constructor, so it stays 0 unless
     * setGender is called.
     */
    private int gender;

    public Doctor() {
    }

    /**
     * Takes every field except totalPatients and gender, in declaration order; for example, an
     * instance built here returns 0 from getTotalPatients and getGender until their setters run.
     * Many adjacent parameters share a type (five ints in a row, several Strings), so swapped
     * arguments still compile.
     */
    public Doctor(int authenticated, String doctorId, String fullname, String headPortrait, String hospitalDeptName,
                  String hospitalName, int newTotalAppointment, int newTotalMessage, int newTotalTelConsultation,
                  int newTotalTextConsultation, int newTotalVideoConsultation, int online, String operationTime,
                  String outPatientTime, int professional, String professionalName, int totalFans) {
        this.authenticated = authenticated;
        this.doctorId = doctorId;
        this.fullname = fullname;
        this.headPortrait = headPortrait;
        this.hospitalDeptName = hospitalDeptName;
        this.hospitalName = hospitalName;
        this.newTotalAppointment = newTotalAppointment;
        this.newTotalMessage = newTotalMessage;
        this.newTotalTelConsultation = newTotalTelConsultation;
        this.newTotalTextConsultation = newTotalTextConsultation;
        this.newTotalVideoConsultation = newTotalVideoConsultation;
        this.online = online;
        this.operationTime = operationTime;
        this.outPatientTime = outPatientTime;
        this.professional = professional;
        this.professionalName = professionalName;
        this.totalFans = totalFans;
    }

    public int getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(int authenticated) {
        this.authenticated = authenticated;
    }

    public String getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(String doctorId) {
        this.doctorId = doctorId;
    }

    public String getFullname() {
        return fullname;
    }

    public void setFullname(String fullname) {
        this.fullname = fullname;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getHospitalDeptName() {
        return hospitalDeptName;
    }

    public void setHospitalDeptName(String hospitalDeptName) {
        this.hospitalDeptName = hospitalDeptName;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public int getNewTotalAppointment() {
        return newTotalAppointment;
    }

    public void setNewTotalAppointment(int newTotalAppointment) {
        this.newTotalAppointment = newTotalAppointment;
    }

    public int getNewTotalMessage() {
        return newTotalMessage;
    }

    public void setNewTotalMessage(int newTotalMessage) {
        this.newTotalMessage = newTotalMessage;
    }

    public int getNewTotalTelConsultation() {
        return newTotalTelConsultation;
    }

    public void setNewTotalTelConsultation(int newTotalTelConsultation) {
        this.newTotalTelConsultation = newTotalTelConsultation;
    }

    public int getNewTotalTextConsultation() {
        return newTotalTextConsultation;
    }

    public void setNewTotalTextConsultation(int newTotalTextConsultation) {
        this.newTotalTextConsultation = newTotalTextConsultation;
    }

    public int getNewTotalVideoConsultation() {
        return newTotalVideoConsultation;
    }

    public void setNewTotalVideoConsultation(int newTotalVideoConsultation) {
        this.newTotalVideoConsultation = newTotalVideoConsultation;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    /**
     * Returns the stored text unchanged; nothing here parses it as a time.
     */
    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    public String getOutPatientTime() {
        return outPatientTime;
    }

    public void setOutPatientTime(String outPatientTime) {
        this.outPatientTime = outPatientTime;
    }

    public int getProfessional() {
        return professional;
    }

    /**
     * Accepts any int and does not update professionalName.
     */
    public void setProfessional(int professional) {
        this.professional = professional;
    }

    public String getProfessionalName() {
        return professionalName;
    }

    public void setProfessionalName(String professionalName) {
        this.professionalName = professionalName;
    }

    public int getTotalFans() {
        return totalFans;
    }

    public void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }

    public int getTotalPatients() {
        return totalPatients;
    }

    /**
     * The long constructor omits totalPatients, so this setter is the only way to give it a value
     * other than 0.
     */
    public void setTotalPatients(int totalPatients) {
        this.totalPatients = totalPatients;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
