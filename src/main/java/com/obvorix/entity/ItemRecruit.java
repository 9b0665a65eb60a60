/*
 * Data holder for one recruitment posting: a numeric recruitId and total, and free text such as
 * title, disease name, purpose, team advantage and welfare. Both dates are kept as Strings, so any
 * ordering or expiry check has to parse them first. The full constructor sets every field, while
 * the no-argument one leaves Strings null and ints 0 for the setters to fill. Accessors read and
 * write fields with no checks.
 */
package com.obvorix.entity;

public class ItemRecruit {
    //    diseaseName : 疼痛
    private String diseaseName;
    /**
     * Stored as text in whatever format it was given. Comparing two of these as Strings orders
     * them character by character, not by date.
     */
    private String expirationDate;
    //    medicalCharacteristics : 专业科室：脊髓包块。
    private String medicalCharacteristics;
    private String publishTime;
    //    purpose : 细胞库
    private String purpose;
    //    recruitId : 61
    private int recruitId;
    //    teamAdvantage : 创新技术
    private String teamAdvantage;
    //    title : 脊髓包块与术后的功能恢复研究 鞠躬尽瘁
    private String title;
    //    total : 10
    private int total;
    private String welfare;

    public ItemRecruit() {
    }

    /**
     * Parameters follow the alphabetical order of the field names. Eight of them are Strings, so
     * swapping two still compiles and silently stores text in the wrong field.
     */
    public ItemRecruit(String diseaseName, String expirationDate, String medicalCharacteristics, String publishTime, String purpose, int recruitId, String teamAdvantage, String title, int total, String welfare) {
        this.diseaseName = diseaseName;
        this.expirationDate = expirationDate;
        this.medicalCharacteristics = medicalCharacteristics;
        this.publishTime = publishTime;
        this.purpose = purpose;
        this.recruitId = recruitId;
        this.teamAdvantage = teamAdvantage;
        this.title = title;
        // total is an int with no range check, so zero or negative counts are stored as given.
        this.total = total;
        this.welfare = welfare;
    }

    /**
     * Getters return the stored reference or value directly, so a posting built with the
     * no-argument constructor returns null for every text field until it is set.
     */
    public String getDiseaseName() {
        return diseaseName;
    }

    public void setDiseaseName(String diseaseName) {
        this.diseaseName = diseaseName;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getMedicalCharacteristics() {
        return medicalCharacteristics;
    }

    public void setMedicalCharacteristics(String medicalCharacteristics) {
        this.medicalCharacteristics = medicalCharacteristics;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

    public int getRecruitId() {
        return recruitId;
    }

    public void setRecruitId(int recruitId) {
        this.recruitId = recruitId;
    }

    public String getTeamAdvantage() {
        return teamAdvantage;
    }

    public void setTeamAdvantage(String teamAdvantage) {
        this.teamAdvantage = teamAdvantage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getWelfare() {
        return welfare;
    }

    public void setWelfare(String welfare) {
        this.welfare = welfare;
    }
}
