/*
 * One entry in a points history: the points changed, a type code, the time and a text record.
 */
package com.evnerel.ownersapp.data;

public class PointData {
    private String changeCost;//	操作积分
    /**
     * changeType is an Integer rather than an int, so it can be null when no type was given.
     * Callers must null-check it before unboxing, for example in a switch, or a
     * NullPointerException is thrown.
     */
    private Integer changeType;//	操作类型 (0汽车时间积分 1服务支出  2积分兑换  3积分获得 4时间获得)
    private String updateTime;//	操作时间
    private String changeRecord;//	操作记录
    public String getChangeCost() {
        return changeCost;
    }

    public String getChangeRecord() {
        return changeRecord;
    }

    public Integer getChangeType() {
        return changeType;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setChangeCost(String changeCost) {
        this.changeCost = changeCost;
    }

    public void setChangeRecord(String changeRecord) {
        this.changeRecord = changeRecord;
    }

    public void setChangeType(Integer changeType) {
        this.changeType = changeType;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
