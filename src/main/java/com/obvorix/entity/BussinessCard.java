/*
 * A mutable data holder for one card's address, contact name, telephone and two integer ids,
 * filled either through the five-argument constructor or field by field through setters; it stores
 * and returns values and does nothing else.
 */
package com.obvorix.entity;

public class BussinessCard {
    private String address;
    /**
     * cardApplicationId and doctorId are primitive ints, so an instance built with the no-arg
     * constructor reports 0 for them rather than null.
     */
    private int cardApplicationId;
    private String contactor;
    private int doctorId;
    private String telephone;

    public BussinessCard() {
    }

    /**
     * Each argument is stored as given, with no null or range checks.
     */
    public BussinessCard(String address, int cardApplicationId, String contactor, int doctorId, String telephone) {
        this.address = address;
        this.cardApplicationId = cardApplicationId;
        this.contactor = contactor;
        this.doctorId = doctorId;
        this.telephone = telephone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCardApplicationId() {
        return cardApplicationId;
    }

    public void setCardApplicationId(int cardApplicationId) {
        this.cardApplicationId = cardApplicationId;
    }

    public String getContactor() {
        return contactor;
    }

    public void setContactor(String contactor) {
        this.contactor = contactor;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(int doctorId) {
        this.doctorId = doctorId;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
