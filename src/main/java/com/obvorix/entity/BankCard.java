/*
 * Carries one bank card between the card screens. After construction only the selected flag can
 * change, through setIsSelected.
 */
package com.obvorix.entity;

import java.io.Serializable;

/**
 * 银行卡。Serializable: CardListActivity hands the chosen card back in the "card" extra.
 * isSelected is 1 for the doctor's selected card. The server sends bankcardId -1 when no card
 * is bound; the no-arg constructor leaves it at 0.
 */
public class BankCard implements Serializable {

    private int bankcardId;
    private String bankName;
    private String cardholder;
    private String cardNumber;
    private String city;
    private int doctorId;
    private int isSelected;
    /**
     * Only the last four digits have a getter; cardNumber, city, doctorId and subbranchName are
     * kept but cannot be read from outside.
     */
    private String last4CardNumber;
    private String subbranchName;

    public BankCard() {
    }

    public BankCard(int bankcardId, String bankName, String cardholder, String cardNumber, String city, int doctorId, int isSelected, String last4CardNumber, String subbranchName) {
        this.bankcardId = bankcardId;
        this.bankName = bankName;
        this.cardholder = cardholder;
        this.cardNumber = cardNumber;
        this.city = city;
        this.doctorId = doctorId;
        this.isSelected = isSelected;
        this.last4CardNumber = last4CardNumber;
        this.subbranchName = subbranchName;
    }

    public int getBankcardId() {
        return bankcardId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardholder() {
        return cardholder;
    }

    public int getIsSelected() {
        return isSelected;
    }

    /**
     * Changes only this object's mark. Nothing here clears the flag on other cards, so a caller
     * that moves the selection must reset them itself.
     */
    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getLast4CardNumber() {
        return last4CardNumber;
    }
}
