/*
 * Holds one phone consultation's call time and duration as display strings, set only by the
 * constructor and never parsed here.
 */
package com.obvorix.entity;

/**
 * 电话咨询记录。duration is display text, e.g. "12分钟".
 */
public class ItemDianhuazixun {

    private String telephoneTime;
    private String duration;

    public ItemDianhuazixun() {
    }

    public ItemDianhuazixun(String telephoneTime, String duration) {
        this.telephoneTime = telephoneTime;
        this.duration = duration;
    }

    public String getTelephoneTime() {
        return telephoneTime;
    }

    public String getDuration() {
        return duration;
    }
}
