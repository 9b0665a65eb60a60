/*
 * Holds one income row for display. After construction only the thank-you text can be set.
 */
package com.obvorix.entity;

/**
 * 收入明细的一条。type: 0 图文咨询, 1 电话咨询, 3 预约就诊, 6 套餐服务, 10 患者感谢.
 * ganxieyu (感谢语) holds the "content" text and is set only through its setter.
 */
public class Income {

    /**
     * Only income, patientName, payTime and ganxieyu have getters; the ids, isValid and type are
     * kept but cannot be read from outside.
     */
    private int doctorId;
    private int doctorIncomeRecordId;
    private double income;
    private int isValid;
    private int orderId;
    private String patientName;
    private String payTime;
    private int type;
    private int userId;
    private int userRelationId;
    /**
     * Not a constructor argument, so it is null until setGanxieyu runs.
     */
    private String ganxieyu;

    public Income() {
    }

    public Income(int doctorId, int doctorIncomeRecordId, double income, int isValid, int orderId, String patientName, String payTime, int type, int userId, int userRelationId) {
        this.doctorId = doctorId;
        this.doctorIncomeRecordId = doctorIncomeRecordId;
        this.income = income;
        this.isValid = isValid;
        this.orderId = orderId;
        this.patientName = patientName;
        this.payTime = payTime;
        this.type = type;
        this.userId = userId;
        this.userRelationId = userRelationId;
    }

    public double getIncome() {
        return income;
    }

    public String getPatientName() {
        return patientName;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getGanxieyu() {
        return ganxieyu;
    }

    public void setGanxieyu(String ganxieyu) {
        this.ganxieyu = ganxieyu;
    }
}
