/*
 * A mutable data holder for one medical record, made of sixteen String fields and five int fields.
 * It is built either empty and filled through setters, or all at once through the 21-argument
 * constructor, and every field has a plain getter and setter pair. ItemMedicalRecordDetail carries
 * a subset of these same-named fields, so copying from one to the other can go field by field
 * through matching accessors.
 */
package com.obvorix.entity;

public class ItemMedicalRecord {
    private String changesDisease;
    private String deptDoctorName;
    private String diagnosis;
    /**
     * Times are kept as Strings, so no format is checked, and sorting records by them would
     * compare text rather than points in time.
     */
    private String diagnosisTime;
    private String doctorAdvice;
    /**
     * The *Imgs fields are single Strings, not arrays, so whatever they hold is set and read as
     * one whole value.
     */
    private String doctorAdviceImgs;
    /**
     * electronicRecordId, patientId and userRelationId are primitive ints, so an empty instance
     * reports 0 for each, which cannot be told apart from a real id of 0.
     */
    private int electronicRecordId;
    private String hospital;
    private String inspectionReport;
    private String inspectionReportImgs;
    /**
     * isCollect and isDel are ints with no range enforced; the class never reads either one, so
     * setting isDel changes no other field.
     */
    private int isCollect;
    private int isDel;
    private String medicalPurpose;
    private String medicalReason;
    private String medicines;
    private String medicinesImgs;
    private String pathogenesis;
    private int patientId;
    private String symptom;
    private String updateTimeStr;
    private int userRelationId;

    public ItemMedicalRecord() {
    }

    /**
     * Parameters follow field declaration order, which is alphabetical. Sixteen are Strings and
     * five are ints, and isCollect and isDel sit side by side. Swapping those two, or any two
     * neighbouring Strings such as diagnosis and diagnosisTime, still compiles and stores the
     * values in the wrong fields.
     */
    public ItemMedicalRecord(String changesDisease, String deptDoctorName, String diagnosis, String diagnosisTime,
                             String doctorAdvice, String doctorAdviceImgs, int electronicRecordId, String hospital,
                             String inspectionReport, String inspectionReportImgs, int isCollect, int isDel,
                             String medicalPurpose, String medicalReason, String medicines, String medicinesImgs,
                             String pathogenesis, int patientId, String symptom, String updateTimeStr, int userRelationId) {
        this.changesDisease = changesDisease;
        this.deptDoctorName = deptDoctorName;
        this.diagnosis = diagnosis;
        this.diagnosisTime = diagnosisTime;
        this.doctorAdvice = doctorAdvice;
        this.doctorAdviceImgs = doctorAdviceImgs;
        this.electronicRecordId = electronicRecordId;
        this.hospital = hospital;
        this.inspectionReport = inspectionReport;
        this.inspectionReportImgs = inspectionReportImgs;
        this.isCollect = isCollect;
        this.isDel = isDel;
        this.medicalPurpose = medicalPurpose;
        this.medicalReason = medicalReason;
        this.medicines = medicines;
        this.medicinesImgs = medicinesImgs;
        this.pathogenesis = pathogenesis;
        this.patientId = patientId;
        this.symptom = symptom;
        this.updateTimeStr = updateTimeStr;
        this.userRelationId = userRelationId;
    }

    public String getChangesDisease() {
        return changesDisease;
    }

    public void setChangesDisease(String changesDisease) {
        this.changesDisease = changesDisease;
    }

    public String getDeptDoctorName() {
        return deptDoctorName;
    }

    public void setDeptDoctorName(String deptDoctorName) {
        this.deptDoctorName = deptDoctorName;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    public String getDiagnosisTime() {
        return diagnosisTime;
    }

    /**
     * Stores the text as given, without trimming or format checks.
     */
    public void setDiagnosisTime(String diagnosisTime) {
        this.diagnosisTime = diagnosisTime;
    }

    public String getDoctorAdvice() {
        return doctorAdvice;
    }

    public void setDoctorAdvice(String doctorAdvice) {
        this.doctorAdvice = doctorAdvice;
    }

    public String getDoctorAdviceImgs() {
        return doctorAdviceImgs;
    }

    public void setDoctorAdviceImgs(String doctorAdviceImgs) {
        this.doctorAdviceImgs = doctorAdviceImgs;
    }

    public int getElectronicRecordId() {
        return electronicRecordId;
    }

    public void setElectronicRecordId(int electronicRecordId) {
        this.electronicRecordId = electronicRecordId;
    }

    public String getHospital() {
        return hospital;
    }

    public void setHospital(String hospital) {
        this.hospital = hospital;
    }

    public String getInspectionReport() {
        return inspectionReport;
    }

    public void setInspectionReport(String inspectionReport) {
        this.inspectionReport = inspectionReport;
    }

    public String getInspectionReportImgs() {
        return inspectionReportImgs;
    }

    public void setInspectionReportImgs(String inspectionReportImgs) {
        this.inspectionReportImgs = inspectionReportImgs;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getIsDel() {
        return isDel;
    }

    /**
     * Any int is accepted, and whatever isDel holds, every getter still returns its field as
     * before.
     */
    public void setIsDel(int isDel) {
        this.isDel = isDel;
    }

    public String getMedicalPurpose() {
        return medicalPurpose;
    }

    public void setMedicalPurpose(String medicalPurpose) {
        this.medicalPurpose = medicalPurpose;
    }

    public String getMedicalReason() {
        return medicalReason;
    }

    public void setMedicalReason(String medicalReason) {
        this.medicalReason = medicalReason;
    }

    public String getMedicines() {
        return medicines;
    }

    public void setMedicines(String medicines) {
        this.medicines = medicines;
    }

    public String getMedicinesImgs() {
        return medicinesImgs;
    }

    /**
     * Replaces the whole value; no method adds to it piecemeal.
     */
    public void setMedicinesImgs(String medicinesImgs) {
        this.medicinesImgs = medicinesImgs;
    }

    public String getPathogenesis() {
        return pathogenesis;
    }

    public void setPathogenesis(String pathogenesis) {
        this.pathogenesis = pathogenesis;
    }

    public int getPatientId() {
        return patientId;
    }

    public void setPatientId(int patientId) {
        this.patientId = patientId;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getUpdateTimeStr() {
        return updateTimeStr;
    }

    /**
     * updateTimeStr holds only what a caller last set; nothing in the class refreshes it when
     * other setters run.
     */
    public void setUpdateTimeStr(String updateTimeStr) {
        this.updateTimeStr = updateTimeStr;
    }

    public int getUserRelationId() {
        return userRelationId;
    }

    /**
     * Like the other ids, this is stored with no check that it is positive.
     */
    public void setUserRelationId(int userRelationId) {
        this.userRelationId = userRelationId;
    }
}
