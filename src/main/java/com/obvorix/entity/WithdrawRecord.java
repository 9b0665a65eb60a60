/*
 * Data holder for one withdrawal: the bankcardId and doctorId it concerns, the amount, its time as
 * text, and an int isExtraction state. It has plain getters and setters and no checks.
 */
package com.obvorix.entity;

public class WithdrawRecord {
	
    private int bankcardId;
	
    private int doctorId;
	
    /**
     * The amount is a double, so binary rounding applies; a value such as 0.1 is not stored
     * exactly.
     */
    private double extractionAmount;
	
    private String extractTime;
	
    /**
     * isExtraction accepts any int; the class puts no limit on it.
     */
    private int isExtraction;

	public WithdrawRecord() {
		super();
	}

	public WithdrawRecord(int bankcardId, int doctorId,
			double extractionAmount, String extractTime,
			int isExtraction) {
		this.bankcardId = bankcardId;
		this.doctorId = doctorId;
		this.extractionAmount = extractionAmount;
		this.extractTime = extractTime;
		this.isExtraction = isExtraction;
	}

	public int getBankcardId() {
		return bankcardId;
	}

	public void setBankcardId(int bankcardId) {
		this.bankcardId = bankcardId;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public double getExtractionAmount() {
		return extractionAmount;
	}

	public void setExtractionAmount(double extractionAmount) {
		this.extractionAmount = extractionAmount;
	}

	public String getExtractTime() {
		return extractTime;
	}

	public void setExtractTime(String extractTime) {
		this.extractTime = extractTime;
	}

	public int getIsExtraction() {
		return isExtraction;
	}

	public void setIsExtraction(int isExtraction) {
		this.isExtraction = isExtraction;
	}

}
