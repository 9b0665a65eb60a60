/*
 * Serializable data holder for one VIP service entry. It is linked to a doctor by doctorId and
 * carries a type code, counts for appointment-plus, text, telephone and video consultation, and
 * its own vipServiceId. Values are set through the constructor or setters and read through
 * getters, with no logic between them.
 */
package com.obvorix.entity;

import java.io.Serializable;

public class VipService implements Serializable {
	
    private int appointmentPlusTimes;
	
    private int doctorId;
	
    /**
     * telephoneConsultTimes is a float while the other counts are ints. It can therefore hold a
     * fraction such as 2.5, and it travels as a float through its constructor slot and accessors.
     */
    private float telephoneConsultTimes;
	
    private int textConsultTimes;
	
    /**
     * The meanings of type's int codes are not defined in this class; any value is accepted.
     */
    private int type;
	
    private int videoConsultTimes;
	
    private int vipServiceId;

	public VipService() {
		super();
	}

	/**
	 * Parameters run alphabetically, so doctorId comes second and vipServiceId last. Both are ints
	 * among int counts, so a swapped argument still compiles.
	 */
	public VipService(int appointmentPlusTimes, int doctorId,
			float telephoneConsultTimes, int textConsultTimes, int type,
			int videoConsultTimes, int vipServiceId) {
		this.appointmentPlusTimes = appointmentPlusTimes;
		this.doctorId = doctorId;
		this.telephoneConsultTimes = telephoneConsultTimes;
		this.textConsultTimes = textConsultTimes;
		this.type = type;
		this.videoConsultTimes = videoConsultTimes;
		this.vipServiceId = vipServiceId;
	}

	public int getAppointmentPlusTimes() {
		return appointmentPlusTimes;
	}

	public void setAppointmentPlusTimes(int appointmentPlusTimes) {
		this.appointmentPlusTimes = appointmentPlusTimes;
	}

	public int getDoctorId() {
		return doctorId;
	}

	public void setDoctorId(int doctorId) {
		this.doctorId = doctorId;
	}

	public float getTelephoneConsultTimes() {
		return telephoneConsultTimes;
	}

	public void setTelephoneConsultTimes(float telephoneConsultTimes) {
		this.telephoneConsultTimes = telephoneConsultTimes;
	}

	public int getTextConsultTimes() {
		return textConsultTimes;
	}

	public void setTextConsultTimes(int textConsultTimes) {
		this.textConsultTimes = textConsultTimes;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getVideoConsultTimes() {
		return videoConsultTimes;
	}

	public void setVideoConsultTimes(int videoConsultTimes) {
		this.videoConsultTimes = videoConsultTimes;
	}

	public int getVipServiceId() {
		return vipServiceId;
	}

	public void setVipServiceId(int vipServiceId) {
		this.vipServiceId = vipServiceId;
	}
   	
}
