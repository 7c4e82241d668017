/*
 * Describes one living-cost bill for a room. It holds the room's location (project, building,
 * unit, floor and room number), the fee type and owner name, the paid and unpaid amounts, and the
 * year and month of the period. Besides these fields it carries isCheck, a selection flag that
 * starts false and is toggled through setCheck. The class is Serializable, so a whole bill can go
 * through Java serialization.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class LifePaymentData implements Serializable {
    private String id;                  //	缴费单据ID
    private String projectId;           //	项目ID
    private String unit;                //	单元号
    private String building;            //	幢号
    private String floor;               //	楼层号
    private String roomnumber;          //房号
    private String fareType;            //费用类型
    private String ownerName;           //业主名称(户名)
    /**
     * Both amounts are floats that stay 0 when absent. Nothing here checks that payAmount and
     * unPayAmount add up to anything.
     */
    private float payAmount;            //缴费金额
    private float unPayAmount;          //	未缴费的费用
    /**
     * payType uses 1 for one-time and 2 for multiple payments, so an unset 0 matches neither code.
     */
    private int payType;                //	缴纳类型(1一次性、2多次)
    /**
     * isPay is 1 for paid and 0 for unpaid, so a bill whose status was never set reads as unpaid.
     */
    private int isPay;                  //	缴费状态(1已缴,0未缴)
    private String year;                //	缴费年份
    /**
     * month is kept as text rather than a number because, per its code list, it can hold a single
     * month or a range n-m.
     */
    private String month;               //	缴费月份(1n月有效 2n-m月有效)
    private String projectName;         //项目名称
    /**
     * This selection state is read through isCheck and written through setCheck, following the
     * boolean bean naming pattern rather than getIsCheck.
     */
    private boolean isCheck;

    public String getBuilding() {
        return building;
    }

    public String getFareType() {
        return fareType;
    }

    public String getFloor() {
        return floor;
    }

    public String getId() {
        return id;
    }

    public int getIsPay() {
        return isPay;
    }

    public String getMonth() {
        return month;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public float getPayAmount() {
        return payAmount;
    }

    public int getPayType() {
        return payType;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getRoomnumber() {
        return roomnumber;
    }

    public float getUnPayAmount() {
        return unPayAmount;
    }

    public String getUnit() {
        return unit;
    }

    public String getYear() {
        return year;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setFareType(String fareType) {
        this.fareType = fareType;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPayAmount(float payAmount) {
        this.payAmount = payAmount;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setRoomnumber(String roomnumber) {
        this.roomnumber = roomnumber;
    }

    public void setUnPayAmount(float unPayAmount) {
        this.unPayAmount = unPayAmount;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setYear(String year) {
        this.year = year;
    }
}
