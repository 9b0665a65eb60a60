/*
 * Carries one patient group between screens. The name and the selected flag are the only values
 * that change after construction.
 */
package com.obvorix.entity;

import java.io.Serializable;

/**
 * 患者分组。Serializable: PatientFragment passes it in the "group" extra.
 * groupId is 0 when the server sends "" (GroupManagementActivity does not rename such a row).
 * selected is only used by the group selection screen and is not part of the constructor.
 */
public class ItemGroup implements Serializable {

    private String createTime;
    private int doctorId;
    private int groupId;
    private String groupName;
    private int sequence;
    private int total;
    private String updateTime;
    /**
     * False for every new group, since neither constructor sets it; only setSelected changes it.
     */
    private boolean selected;

    public ItemGroup() {
    }

    public ItemGroup(String createTime, int doctorId, int groupId, String groupName, int sequence, int total, String updateTime) {
        this.createTime = createTime;
        this.doctorId = doctorId;
        this.groupId = groupId;
        this.groupName = groupName;
        this.sequence = sequence;
        this.total = total;
        this.updateTime = updateTime;
    }

    public int getDoctorId() {
        return doctorId;
    }

    public int getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Changes the name in this object only; groupId and the other fields stay as constructed.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
