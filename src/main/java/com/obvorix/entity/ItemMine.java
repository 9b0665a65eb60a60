/*
 * Holds one doctor's profile as a plain Serializable bean: identity and hospital details,
 * certificate, card and portrait values, schedule text, and the prices for text, phone, video,
 * appointment and dispatched text consultations. The class has no logic: each private field is
 * read and written through its own getter and setter, and no value is checked or converted. An
 * instance can be built empty and filled one field at a time, or built from the long constructor,
 * which leaves the later schedule, page, code and dispatch-price fields at their defaults.
 */
package com.obvorix.entity;

import java.io.Serializable;

/**
 * 类描述:个人信息
 */
public class ItemMine implements Serializable
{
    /**
     * All prices are float, so amounts such as 0.1 are held only approximately; round or format
     * them before showing, adding or comparing.
     */
    private float textConsultPrice;
    private String address;
    private float appointmentPlusPrice;
    /**
     * authenticated, gender and professional are int codes whose ranges are not checked here;
     * professionalName is stored separately and is not derived from professional.
     */
    private int    authenticated;
    /**
     * Kept as the string it was given, with no date parsing, so its format is whatever the source
     * supplies.
     */
    private String birthDate;
    /**
     * An int here, while ItemMessage keeps doctorId as a String.
     */
    private int    doctorId;
    private String employeeCard;
    private String expert;
    private String fullname;
    private int gender;
    private String headPortrait;
    private String hospitalDeptName;
    private String hospitalName;
    private String practiceCertificate;
    private int professional;
    private String professionalName;
    private String qualificationCertificate;
    /**
     * Float with no range enforced by this class.
     */
    private float serviceLevel;
    private String summary;
    private float telephoneConsultPrice;
    private float videoConsultPrice;
    private String wardAddress;
    /**
     * busyTime, outPatientTime and operationTime are free strings; nothing here parses them as
     * times.
     */
    private String busyTime;
    private String outPatientTime;
    private String doctorHomePage;
    private String qrcode;
    private String operationTime;
    /**
     * Held apart from textConsultPrice and not set by the long constructor, so it stays 0 unless
     * setDispatchTextConsultPrice is called.
     */
    private float dispatchTextConsultPrice;//派单价格

    /**
     * Leaves every reference field null and every number 0. The class declares no
     * serialVersionUID, so Java derives one from the class layout, and adding or removing a field
     * can make previously serialized instances unreadable.
     */
    public ItemMine(){}
    /**
     * Arguments are positional and many share a type (String or float), so swapping two of them
     * still compiles and silently stores values in the wrong fields. busyTime, outPatientTime,
     * doctorHomePage, qrcode, operationTime and dispatchTextConsultPrice are not set here.
     */
    public ItemMine(float textConsultPrice, String address, float appointmentPlusPrice, int authenticated, String birthDate, int doctorId, String employeeCard, String expert, String fullname, int gender, String headPortrait, String hospitalDeptName, String hospitalName, String practiceCertificate, int professional, String professionalName, String qualificationCertificate, float serviceLevel, String summary, float telephoneConsultPrice, float videoConsultPrice, String wardAddress)
    {
        this.textConsultPrice = textConsultPrice;
        this.address = address;
        this.appointmentPlusPrice = appointmentPlusPrice;
        this.authenticated = authenticated;
        this.birthDate = birthDate;
        this.doctorId = doctorId;
        this.employeeCard = employeeCard;
        this.expert = expert;
        this.fullname = fullname;
        this.gender = gender;
        this.headPortrait = headPortrait;
        this.hospitalDeptName = hospitalDeptName;
        this.hospitalName = hospitalName;
        this.practiceCertificate = practiceCertificate;
        this.professional = professional;
        this.professionalName = professionalName;
        this.qualificationCertificate = qualificationCertificate;
        this.serviceLevel = serviceLevel;
        this.summary = summary;
        this.telephoneConsultPrice = telephoneConsultPrice;
        this.videoConsultPrice = videoConsultPrice;
        this.wardAddress = wardAddress;
    }

    /**
     * Getters return the stored value as is, with no default substitution, so any field never set
     * returns null or 0.
     */
    public String getAddress()
    {
        return address;
    }

    public void setAddress(String address)
    {
        this.address = address;
    }

    public float getAppointmentPlusPrice()
    {
        return appointmentPlusPrice;
    }

    public void setAppointmentPlusPrice(float appointmentPlusPrice)
    {
        this.appointmentPlusPrice = appointmentPlusPrice;
    }

    public int getAuthenticated()
    {
        return authenticated;
    }

    public void setAuthenticated(int authenticated)
    {
        this.authenticated = authenticated;
    }

    public String getBirthDate()
    {
        return birthDate;
    }

    public void setBirthDate(String birthDate)
    {
        this.birthDate = birthDate;
    }

    public int getDoctorId()
    {
        return doctorId;
    }

    public void setDoctorId(int doctorId)
    {
        this.doctorId = doctorId;
    }

    public String getEmployeeCard()
    {
        return employeeCard;
    }

    public void setEmployeeCard(String employeeCard)
    {
        this.employeeCard = employeeCard;
    }

    public String getExpert()
    {
        return expert;
    }

    public void setExpert(String expert)
    {
        this.expert = expert;
    }

    public String getFullname()
    {
        return fullname;
    }

    public void setFullname(String fullname)
    {
        this.fullname = fullname;
    }

    public int getGender()
    {
        return gender;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public String getHeadPortrait()
    {
        return headPortrait;
    }

    public void setHeadPortrait(String headPortrait)
    {
        this.headPortrait = headPortrait;
    }

    public String getHospitalDeptName()
    {
        return hospitalDeptName;
    }

    public void setHospitalDeptName(String hospitalDeptName)
    {
        this.hospitalDeptName = hospitalDeptName;
    }

    public String getHospitalName()
    {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName)
    {
        this.hospitalName = hospitalName;
    }

    public String getPracticeCertificate()
    {
        return practiceCertificate;
    }

    public void setPracticeCertificate(String practiceCertificate)
    {
        this.practiceCertificate = practiceCertificate;
    }

    public int getProfessional()
    {
        return professional;
    }

    public void setProfessional(int professional)
    {
        this.professional = professional;
    }

    public String getProfessionalName()
    {
        return professionalName;
    }

    public void setProfessionalName(String professionalName)
    {
        this.professionalName = professionalName;
    }

    public String getQualificationCertificate()
    {
        return qualificationCertificate;
    }

    public void setQualificationCertificate(String qualificationCertificate)
    {
        this.qualificationCertificate = qualificationCertificate;
    }

    public float getServiceLevel()
    {
        return serviceLevel;
    }

    public void setServiceLevel(float serviceLevel)
    {
        this.serviceLevel = serviceLevel;
    }

    public String getSummary()
    {
        return summary;
    }

    public void setSummary(String summary)
    {
        this.summary = summary;
    }

    /**
     * Returns 0 when never set, which cannot be told apart from a price explicitly set to 0.
     */
    public float getTelephoneConsultPrice()
    {
        return telephoneConsultPrice;
    }

    public void setTelephoneConsultPrice(float telephoneConsultPrice)
    {
        this.telephoneConsultPrice = telephoneConsultPrice;
    }

    public float getTextConsultPrice()
    {
        return textConsultPrice;
    }

    public void setTextConsultPrice(float textConsultPrice)
    {
        this.textConsultPrice = textConsultPrice;
    }

    public float getVideoConsultPrice()
    {
        return videoConsultPrice;
    }

    public void setVideoConsultPrice(float videoConsultPrice)
    {
        this.videoConsultPrice = videoConsultPrice;
    }

    public String getWardAddress()
    {
        return wardAddress;
    }

    public void setWardAddress(String wardAddress)
    {
        this.wardAddress = wardAddress;
    }

    public String getBusyTime() {
        return busyTime;
    }

    public void setBusyTime(String busyTime) {
        this.busyTime = busyTime;
    }

    public String getOutPatientTime() {
        return outPatientTime;
    }

    public void setOutPatientTime(String outPatientTime) {
        this.outPatientTime = outPatientTime;
    }

    public String getDoctorHomePage() {
        return doctorHomePage;
    }

    public void setDoctorHomePage(String doctorHomePage) {
        this.doctorHomePage = doctorHomePage;
    }

    public String getQrcode() {
        return qrcode;
    }

    public void setQrcode(String qrcode) {
        this.qrcode = qrcode;
    }

    public String getOperationTime() {
        return operationTime;
    }

    public void setOperationTime(String operationTime) {
        this.operationTime = operationTime;
    }

    /**
     * As with the other prices, 0 means either never set or set to 0.
     */
    public float getDispatchTextConsultPrice() {
        return dispatchTextConsultPrice;
    }

    public void setDispatchTextConsultPrice(float dispatchTextConsultPrice) {
        this.dispatchTextConsultPrice = dispatchTextConsultPrice;
    }
}
