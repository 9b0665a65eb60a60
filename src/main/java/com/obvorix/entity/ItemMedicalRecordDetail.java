/*
 * A mutable bean of thirteen String fields and one int, filled through the no-arg constructor and
 * setters or through the all-arguments constructor, and read back through one getter per field. No
 * method derives or checks a value. equals and hashCode are not overridden, so two instances with
 * the same contents still compare unequal by equals.
 */
package com.obvorix.entity;

/**
 * Holds ItemMedicalRecord's per-record fields minus the ids, isDel, updateTimeStr and medicine
 * fields. With no id field, an instance by itself does not say which record it describes.
 */
public class ItemMedicalRecordDetail {
    /**
     * Every String field starts null when the no-arg constructor is used, and its getter returns
     * null until a setter runs.
     */
    private String changesDisease;
    private String diagnosis;
    /**
     * diagnosisTime is a String, as in ItemMedicalRecord, so copying it between the two needs no
     * conversion and no format is checked.
     */
    private String diagnosisTime;
    private String doctorAdvice;
    private String doctorAdviceImgs;
    private String hospital;
    private String inspectionReport;
    private String inspectionReportImgs;
    private String medicalPurpose;
    private String medicalReason;
    private String pathogenesis;
    private String symptom;
    private String deptDoctorName;
    /**
     * This is the only primitive field, so an empty instance reports 0 here rather than null; a
     * value copied from ItemMedicalRecord.getIsCollect keeps its int type.
     */
    private int isCollect;

    public ItemMedicalRecordDetail() {
    }

    /**
     * Fourteen positional parameters, thirteen of them Strings. deptDoctorName comes second-to-last
     * here but second in ItemMedicalRecord, so a call adapted from that class can put values in
     * the wrong fields without a compile error.
     */
    public ItemMedicalRecordDetail(String changesDisease, String diagnosis, String diagnosisTime,
                                   String doctorAdvice, String doctorAdviceImgs, String hospital,
                                   String inspectionReport, String inspectionReportImgs, String medicalPurpose,
                                   String medicalReason, String pathogenesis, String symptom, String deptDoctorName, int isCollect) {
        // Assignments run in parameter order and store each argument as given, with no null
        // checks.
        this.changesDisease = changesDisease;
        this.diagnosis = diagnosis;
        this.diagnosisTime = diagnosisTime;
        this.doctorAdvice = doctorAdvice;
        this.doctorAdviceImgs = doctorAdviceImgs;
        this.hospital = hospital;
        this.inspectionReport = inspectionReport;
        this.inspectionReportImgs = inspectionReportImgs;
        this.medicalPurpose = medicalPurpose;
        this.medicalReason = medicalReason;
        this.pathogenesis = pathogenesis;
        this.symptom = symptom;
        this.deptDoctorName = deptDoctorName;
        this.isCollect = isCollect;
    }

    public String getChangesDisease() {
        return changesDisease;
    }

    public void setChangesDisease(String changesDisease) {
        this.changesDisease = changesDisease;
    }

    public String getDiagnosis() {
        return diagnosis;
    }

    public void setDiagnosis(String diagnosis) {
        this.diagnosis = diagnosis;
    }

    /**
     * Returns the stored text unchanged; nothing parses it into a date or time.
     */
    public String getDiagnosisTime() {
        return diagnosisTime;
    }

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

    /**
     * Replaces the whole String in one step; no method appends to it.
     */
    public void setDoctorAdviceImgs(String doctorAdviceImgs) {
        this.doctorAdviceImgs = doctorAdviceImgs;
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

    public String getMedicalPurpose() {
        return medicalPurpose;
    }

    public void setMedicalPurpose(String medicalPurpose) {
        this.medicalPurpose = medicalPurpose;
    }

    public String getMedicalReason() {
        return medicalReason;
    }

    /**
     * medicalReason and medicalPurpose are separate fields; setting one leaves the other
     * untouched.
     */
    public void setMedicalReason(String medicalReason) {
        this.medicalReason = medicalReason;
    }

    public String getPathogenesis() {
        return pathogenesis;
    }

    public void setPathogenesis(String pathogenesis) {
        this.pathogenesis = pathogenesis;
    }

    public String getSymptom() {
        return symptom;
    }

    public void setSymptom(String symptom) {
        this.symptom = symptom;
    }

    public String getDeptDoctorName() {
        return deptDoctorName;
    }

    public void setDeptDoctorName(String deptDoctorName) {
        // This can overwrite a value the constructor placed here, for example one that was passed
        // in the wrong position.
        this.deptDoctorName = deptDoctorName;
    }

    public int getIsCollect() {
        return isCollect;
    }

    /**
     * Accepts any int, including negatives; nothing here limits it to particular codes.
     */
    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }
}
