/*
 * Holds one booking order as a serializable bean that can be passed whole between components. Most
 * values, including times, amount and price, are kept as strings exactly as given. The order state
 * exists twice, as the string orderState and the Integer orderIState, and nothing here keeps the
 * two in step. Attached files are a list of HousePFile, and orderHistory nests a second order of
 * the same type. There is no validation and no defaults, so any field that was never set reads
 * back as null.
 */
package com.evnerel.ownersapp;

import com.evnerel.ownersapp.data.HousePFile;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization walks every non-transient field, so each HousePFile in files and the whole
 * orderHistory chain must also be serializable at runtime, or writing the object fails.
 */
public class HouseBookOrderData implements Serializable{
	private String createTime,hireEndTime,hireStartTime,leaseTime,orderAmount,
	orderGuid,orderState,papersCode,pmName,pmPrice,pmRemark,remark,roomName,
	reservePerson,reservePersonPhone,roomTypeName,telephone;
	/**
	 * These are Integer rather than int, so an absent value stays null instead of becoming 0;
	 * unboxing one that is unset throws.
	 */
	private Integer pmDuration,rentalUnit,roomType;
	private Integer orderIState;
	private ArrayList<HousePFile> files;
	/**
	 * This may be null or another full order, which may itself hold an older one, so the chain can
	 * be any depth.
	 */
	private HouseBookOrderData orderHistory;
	public String getCreateTime() {
		return createTime;
	}
	/**
	 * The stored list itself is returned, not a copy, so changes the caller makes to it change
	 * this order.
	 */
	public ArrayList<HousePFile> getFiles() {
		return files;
	}
	public String getHireEndTime() {
		return hireEndTime;
	}
	public String getHireStartTime() {
		return hireStartTime;
	}
	public String getLeaseTime() {
		return leaseTime;
	}
	public String getOrderAmount() {
		return orderAmount;
	}
	public String getOrderGuid() {
		return orderGuid;
	}
	public HouseBookOrderData getOrderHistory() {
		return orderHistory;
	}
	public Integer getOrderIState() {
		return orderIState;
	}
	public String getOrderState() {
		return orderState;
	}
	public String getPapersCode() {
		return papersCode;
	}
	public Integer getPmDuration() {
		return pmDuration;
	}
	public String getPmName() {
		return pmName;
	}
	public String getPmPrice() {
		return pmPrice;
	}
	public String getPmRemark() {
		return pmRemark;
	}
	public String getRemark() {
		return remark;
	}
	public Integer getRentalUnit() {
		return rentalUnit;
	}
	public String getReservePerson() {
		return reservePerson;
	}
	public String getReservePersonPhone() {
		return reservePersonPhone;
	}
	public String getRoomName() {
		return roomName;
	}
	public Integer getRoomType() {
		return roomType;
	}
	public String getRoomTypeName() {
		return roomTypeName;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	/**
	 * The reference is stored as given; the caller and this object then share the same list.
	 */
	public void setFiles(ArrayList<HousePFile> files) {
		this.files = files;
	}
	public void setHireEndTime(String hireEndTime) {
		this.hireEndTime = hireEndTime;
	}
	public void setHireStartTime(String hireStartTime) {
		this.hireStartTime = hireStartTime;
	}
	public void setLeaseTime(String leaseTime) {
		this.leaseTime = leaseTime;
	}
	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}
	public void setOrderGuid(String orderGuid) {
		this.orderGuid = orderGuid;
	}
	public void setOrderHistory(HouseBookOrderData orderHistory) {
		this.orderHistory = orderHistory;
	}
	public void setOrderIState(Integer orderIState) {
		this.orderIState = orderIState;
	}
	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}
	public void setPapersCode(String papersCode) {
		this.papersCode = papersCode;
	}
	public void setPmDuration(Integer pmDuration) {
		this.pmDuration = pmDuration;
	}
	public void setPmName(String pmName) {
		this.pmName = pmName;
	}
	public void setPmPrice(String pmPrice) {
		this.pmPrice = pmPrice;
	}
	public void setPmRemark(String pmRemark) {
		this.pmRemark = pmRemark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setRentalUnit(Integer rentalUnit) {
		this.rentalUnit = rentalUnit;
	}
	public void setReservePerson(String reservePerson) {
		this.reservePerson = reservePerson;
	}
	public void setReservePersonPhone(String reservePersonPhone) {
		this.reservePersonPhone = reservePersonPhone;
	}
	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}
	public void setRoomType(Integer roomType) {
		this.roomType = roomType;
	}
	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	
}
