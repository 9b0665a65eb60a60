/*
 * Plain data holder for one patient's health history. It keeps body measurements as floats, a set
 * of int fields named has..., and free-text details. Values come in through the long constructor
 * or one setter at a time, and go out through matching getters. No method reads any field but its
 * own, so nothing ties the values together. bmi is never worked out from height and weight, and a
 * field such as hasTumordisease can be set without its text partner tumordisease, or the other way
 * round. Until set, each field is 0, 0.0f or null.
 */
package com.obvorix.entity;

/**
 * Fields are declared in alphabetical order, with hasEpidemic placed after weight at the end. The
 * full constructor takes its parameters in that same order, and callers must match it position by
 * position.
 */
public class PatientHealthRecord {
	
    private String allergy;
	
    /**
     * bmi is a stored value of its own. Changing height or weight through their setters leaves it
     * as it was, so a caller that needs the three to agree must set bmi as well.
     */
    private float bmi;
	
    private String familydisease;
	
    /**
     * Every has... field is a plain int with no range put on it, so whatever int the caller passes
     * is kept as given.
     */
    private int hasChestsuppression;
	
    private int hasCough;
	
    private int hasDiabetic;
	
    private int hasDiarrhea;
	
    private int hasDiuresis;
	
    /**
     * hasFamilydisease and familydisease belong together by name only; neither setter looks at the
     * other. The same holds for heredopathia, psychopathy, similardisease and tumordisease and
     * their has... fields.
     */
    private int hasFamilydisease;
	
    private int hasFrequentmicturition;
	
    private int hasHaemorrhage;
	
    private int hasHeartdisease;
	
    private int hasHepatitis;
	
    private int hasHeredopathia;
	
    private int hasHypertension;
	
    private int hasLittleshit;
	
    private int hasPsychopathy;
	
    private int hasSimilardisease;
	
    private int hasTransfusion;
	
    private int hasTuberculosis;
	
    private int hasTumordisease;
	
    private int hasTwitch;
	
    /**
     * height and weight carry no unit in this code. They store the float passed in, and zero or
     * negative values are accepted as well.
     */
    private float height;
	
    private String heredopathia;
	
    private String otherDesc;
	
    private String psychopathy;
	
    private String similardisease;
	
    private String surgery;
	
    private String trauma;
	
    private String tumordisease;
	
    /**
     * updateDate is held as a String, so its format is whatever the producer wrote; nothing here
     * parses or checks it.
     */
    private String updateDate;
	
    private float weight;
	
	/**是否接触传染病史**/
	private int hasEpidemic;

	/**
	 * Leaves every int and float field at zero and every String null, the starting state for
	 * filling the record one setter at a time.
	 */
	public PatientHealthRecord() {
		super();
	}

	/**
	 * Takes 33 values in field order, with hasEpidemic last. Nineteen int parameters run in a row
	 * from hasChestsuppression to hasTwitch, and eight Strings run in a row from heredopathia to
	 * updateDate. Swapping two neighbours therefore still compiles and quietly puts data in the
	 * wrong field.
	 */
	public PatientHealthRecord(String allergy, float bmi,
			String familydisease, int hasChestsuppression, int hasCough,
			int hasDiabetic, int hasDiarrhea, int hasDiuresis,
			int hasFamilydisease, int hasFrequentmicturition,
			int hasHaemorrhage, int hasHeartdisease, int hasHepatitis,
			int hasHeredopathia, int hasHypertension, int hasLittleshit,
			int hasPsychopathy, int hasSimilardisease, int hasTransfusion,
			int hasTuberculosis, int hasTumordisease, int hasTwitch,
			float height, String heredopathia, String otherDesc,
			String psychopathy, String similardisease, String surgery,
			String trauma, String tumordisease, String updateDate, float weight,int hasEpidemic) {
		this.allergy = allergy;
		this.bmi = bmi;
		this.familydisease = familydisease;
		this.hasChestsuppression = hasChestsuppression;
		this.hasCough = hasCough;
		this.hasDiabetic = hasDiabetic;
		this.hasDiarrhea = hasDiarrhea;
		this.hasDiuresis = hasDiuresis;
		this.hasFamilydisease = hasFamilydisease;
		this.hasFrequentmicturition = hasFrequentmicturition;
		this.hasHaemorrhage = hasHaemorrhage;
		this.hasHeartdisease = hasHeartdisease;
		this.hasHepatitis = hasHepatitis;
		this.hasHeredopathia = hasHeredopathia;
		this.hasHypertension = hasHypertension;
		this.hasLittleshit = hasLittleshit;
		this.hasPsychopathy = hasPsychopathy;
		this.hasSimilardisease = hasSimilardisease;
		this.hasTransfusion = hasTransfusion;
		this.hasTuberculosis = hasTuberculosis;
		this.hasTumordisease = hasTumordisease;
		this.hasTwitch = hasTwitch;
		this.height = height;
		this.heredopathia = heredopathia;
		this.otherDesc = otherDesc;
		this.psychopathy = psychopathy;
		this.similardisease = similardisease;
		this.surgery = surgery;
		this.trauma = trauma;
		this.tumordisease = tumordisease;
		this.updateDate = updateDate;
		this.weight = weight;
		// hasEpidemic is assigned last, matching its place at the end of the parameter list.
		this.hasEpidemic=hasEpidemic;
	}

	public String getAllergy() {
		return allergy;
	}

	public void setAllergy(String allergy) {
		this.allergy = allergy;
	}

	public float getBmi() {
		return bmi;
	}

	public void setBmi(float bmi) {
		this.bmi = bmi;
	}

	public String getFamilydisease() {
		return familydisease;
	}

	public void setFamilydisease(String familydisease) {
		this.familydisease = familydisease;
	}

	public int getHasChestsuppression() {
		return hasChestsuppression;
	}

	public void setHasChestsuppression(int hasChestsuppression) {
		this.hasChestsuppression = hasChestsuppression;
	}

	public int getHasCough() {
		return hasCough;
	}

	public void setHasCough(int hasCough) {
		this.hasCough = hasCough;
	}

	public int getHasDiabetic() {
		return hasDiabetic;
	}

	public void setHasDiabetic(int hasDiabetic) {
		this.hasDiabetic = hasDiabetic;
	}

	public int getHasDiarrhea() {
		return hasDiarrhea;
	}

	public void setHasDiarrhea(int hasDiarrhea) {
		this.hasDiarrhea = hasDiarrhea;
	}

	public int getHasDiuresis() {
		return hasDiuresis;
	}

	public void setHasDiuresis(int hasDiuresis) {
		this.hasDiuresis = hasDiuresis;
	}

	public int getHasFamilydisease() {
		return hasFamilydisease;
	}

	public void setHasFamilydisease(int hasFamilydisease) {
		this.hasFamilydisease = hasFamilydisease;
	}

	public int getHasFrequentmicturition() {
		return hasFrequentmicturition;
	}

	public void setHasFrequentmicturition(int hasFrequentmicturition) {
		this.hasFrequentmicturition = hasFrequentmicturition;
	}

	public int getHasHaemorrhage() {
		return hasHaemorrhage;
	}

	public void setHasHaemorrhage(int hasHaemorrhage) {
		this.hasHaemorrhage = hasHaemorrhage;
	}

	public int getHasHeartdisease() {
		return hasHeartdisease;
	}

	public void setHasHeartdisease(int hasHeartdisease) {
		this.hasHeartdisease = hasHeartdisease;
	}

	public int getHasHepatitis() {
		return hasHepatitis;
	}

	public void setHasHepatitis(int hasHepatitis) {
		this.hasHepatitis = hasHepatitis;
	}

	public int getHasHeredopathia() {
		return hasHeredopathia;
	}

	public void setHasHeredopathia(int hasHeredopathia) {
		this.hasHeredopathia = hasHeredopathia;
	}

	public int getHasHypertension() {
		return hasHypertension;
	}

	public void setHasHypertension(int hasHypertension) {
		this.hasHypertension = hasHypertension;
	}

	public int getHasLittleshit() {
		return hasLittleshit;
	}

	public void setHasLittleshit(int hasLittleshit) {
		this.hasLittleshit = hasLittleshit;
	}

	public int getHasPsychopathy() {
		return hasPsychopathy;
	}

	public void setHasPsychopathy(int hasPsychopathy) {
		this.hasPsychopathy = hasPsychopathy;
	}

	public int getHasSimilardisease() {
		return hasSimilardisease;
	}

	public void setHasSimilardisease(int hasSimilardisease) {
		this.hasSimilardisease = hasSimilardisease;
	}

	public int getHasTransfusion() {
		return hasTransfusion;
	}

	public void setHasTransfusion(int hasTransfusion) {
		this.hasTransfusion = hasTransfusion;
	}

	public int getHasTuberculosis() {
		return hasTuberculosis;
	}

	public void setHasTuberculosis(int hasTuberculosis) {
		this.hasTuberculosis = hasTuberculosis;
	}

	public int getHasTumordisease() {
		return hasTumordisease;
	}

	public void setHasTumordisease(int hasTumordisease) {
		this.hasTumordisease = hasTumordisease;
	}

	public int getHasTwitch() {
		return hasTwitch;
	}

	public void setHasTwitch(int hasTwitch) {
		this.hasTwitch = hasTwitch;
	}

	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public String getHeredopathia() {
		return heredopathia;
	}

	public void setHeredopathia(String heredopathia) {
		this.heredopathia = heredopathia;
	}

	public String getOtherDesc() {
		return otherDesc;
	}

	public void setOtherDesc(String otherDesc) {
		this.otherDesc = otherDesc;
	}

	public String getPsychopathy() {
		return psychopathy;
	}

	public void setPsychopathy(String psychopathy) {
		this.psychopathy = psychopathy;
	}

	public String getSimilardisease() {
		return similardisease;
	}

	public void setSimilardisease(String similardisease) {
		this.similardisease = similardisease;
	}

	public String getSurgery() {
		return surgery;
	}

	public void setSurgery(String surgery) {
		this.surgery = surgery;
	}

	public String getTrauma() {
		return trauma;
	}

	public void setTrauma(String trauma) {
		this.trauma = trauma;
	}

	public String getTumordisease() {
		return tumordisease;
	}

	public void setTumordisease(String tumordisease) {
		this.tumordisease = tumordisease;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	/**
	 * No other setter touches updateDate, so it stays unchanged when other fields are edited
	 * unless the caller sets it too.
	 */
	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getHasEpidemic() {
		return hasEpidemic;
	}

	public void setHasEpidemic(int hasEpidemic) {
		this.hasEpidemic = hasEpidemic;
	}
	
}
