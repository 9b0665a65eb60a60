/*
 * Holds one phone-ask entry as Strings, including age and relation, plus a String array for state.
 * The class declares no getters or setters, so its fields are written only by the full
 * constructor.
 */
package com.obvorix.entity;

public class ItemPhoneAsk {
    public ItemPhoneAsk() {
    }

    public ItemPhoneAsk(String age, String avatar, String description, String name, String phone, String recallTime, String relation, String sex, String[] state, String time) {
        this.age = age;
        this.avatar = avatar;
        this.description = description;
        this.name = name;
        this.phone = phone;
        this.recallTime = recallTime;
        this.relation = relation;
        this.sex = sex;
        // Keeps the caller's array reference itself, so later changes to that array show through
        // this object.
        this.state = state;
        this.time = time;
    }

    //age : 86
    private String age;
    private String avatar;
    //    description : 高血压
    private String description;
    private String name;
    private String phone;
    //    recallTime : 12:00
    private String recallTime;
    //    relation : 1
    private String relation;
    private String sex;
    //    state : [回复]
    private String[] state;
    private String time;
}
