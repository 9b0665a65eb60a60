/*
 * Holds one clinic slot with its address, fixed at construction. For example, day "0" with
 * timeOfDay "2" means Monday evening at that address.
 */
package com.obvorix.entity;

/**
 * 门诊时间的一格和它的地址。day is 0-based ("0" is Monday), timeOfDay "0" 上午, "1" 下午,
 * "2" 晚上.
 */
public class ItemMenzhenTime {

    private String address;
    private String day;
    private String timeOfDay;

    public ItemMenzhenTime() {
    }

    public ItemMenzhenTime(String address, String day, String timeOfDay) {
        this.address = address;
        this.day = day;
        this.timeOfDay = timeOfDay;
    }

    public String getAddress() {
        return address;
    }

    public String getDay() {
        return day;
    }

    public String getTimeOfDay() {
        return timeOfDay;
    }
}
