/*
 * Holds one follow-up entry's text fields and a state array; no accessors are declared, so the
 * constructor is the only place the fields are set.
 */
package com.obvorix.entity;

public class ItemFollowup {
    private String age;
    private String avatar;
    private String content;
    private String date;
    private String name;
    private String plan;
    private String followupDay;
    private String relation;
    private String sex;
    private String[] state;


    public ItemFollowup() {
    }

    /**
     * The state array is stored by reference, not copied, so later changes to the caller's array
     * show through here.
     */
    public ItemFollowup(String age, String avatar, String content, String date, String name,String plan,String relation, String sex, String[] state) {
        this.age = age;
        this.avatar = avatar;
        this.content = content;
        this.date = date;
        this.name = name;
        this.plan = plan;
        this.relation=relation;
        this.sex = sex;
        this.state = state;
    }
}
