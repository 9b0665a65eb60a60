/*
 * Holds one surgery time slot as two string codes, set only through the constructor; the
 * no-argument constructor leaves both null.
 */
package com.obvorix.entity;

/**
 * 手术时间的一格。day is 0-based ("0" is Monday), timeOfDay "0" 上午, "1" 下午, "2" 晚上.
 */
public class ItemShoushuTime {

    private String day;
    private String timeOfDay;

    public ItemShoushuTime() {
    }

    public ItemShoushuTime(String day, String timeOfDay) {
        this.day = day;
        this.timeOfDay = timeOfDay;
    }

    public String getDay() {
        return day;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }
}
