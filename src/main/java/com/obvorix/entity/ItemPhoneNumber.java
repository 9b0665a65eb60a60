/*
 * Carries one doctor callback number with its ids and a selected flag; the ids go in only through
 * the constructor and have no getters.
 */
package com.obvorix.entity;

import java.io.Serializable;

/**
 * 医生的回拨电话号码。Serializable: NewPhoneNumberActivity returns it in the "phone" extra.
 */
public class ItemPhoneNumber implements Serializable {

    private int doctorId;
    private String phone;
    private int phoneId;
    /**
     * Left false by the no-argument constructor, which also leaves both ids 0 and phone null.
     */
    private boolean selected;

    public ItemPhoneNumber() {
    }

    public ItemPhoneNumber(int doctorId, String phone, int phoneId, boolean selected) {
        this.doctorId = doctorId;
        this.phone = phone;
        this.phoneId = phoneId;
        this.selected = selected;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isSelected() {
        return selected;
    }
}
