/*
 * Holds one busy slot as two code strings, compared as text. For example, day "4" with timeOfDay
 * "1" is Friday afternoon.
 */
package com.obvorix.entity;

/**
 * 忙碌时间的一格。day is 0-based ("0" is Monday), timeOfDay "0" 上午, "1" 下午, "2" 晚上.
 */
public class ItemBusyTime {

    private String day;
    private String timeOfDay;

    public ItemBusyTime() {
    }

    public ItemBusyTime(String day, String timeOfDay) {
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
