/*
 * Holds one follower as parsed from the server. All five fields are fixed by the constructor;
 * city, gender, avatar and nickname have getters, while userId does not.
 */
package com.obvorix.entity;

/**
 * 粉丝。gender 0 is male.
 */
public class ItemFans {

    private String city;
    private int gender;
    private String headPortrait;
    private String nickname;
    private int userId;

    public ItemFans() {
    }

    public ItemFans(String city, int gender, String headPortrait, String nickname, int userId) {
        this.city = city;
        this.gender = gender;
        this.headPortrait = headPortrait;
        this.nickname = nickname;
        this.userId = userId;
    }

    public String getCity() {
        return city;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadPortrait() {
        return headPortrait;
    }

    public String getNickname() {
        return nickname;
    }
}
