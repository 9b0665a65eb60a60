/*
 * Data holder for one reward entry with a doctor id, a reward id, incentive text, an income amount
 * and a reward time. No setters are declared, so values fixed at construction stay unchanged and
 * are only read through the getters.
 */
package com.obvorix.entity;

public class ItemReward {

    private int doctorId;
    private String incentives;
    /**
     * income is a double, so adding several amounts may carry binary rounding error.
     */
    private double income;
    private int rewardId;
    private String rewardTime;

    /**
     * Leaves every field 0 or null. With no setters, these values cannot be changed afterwards.
     */
    public ItemReward() {
    }

    public ItemReward(int doctorId, String incentives, double income, int rewardId, String rewardTime) {
        this.doctorId = doctorId;
        this.incentives = incentives;
        this.income = income;
        this.rewardId = rewardId;
        this.rewardTime = rewardTime;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public String getIncentives() {
        return incentives;
    }

    public double getIncome() {
        return income;
    }

    public int getRewardId() {
        return rewardId;
    }

    public String getRewardTime() {
        return rewardTime;
    }
}
