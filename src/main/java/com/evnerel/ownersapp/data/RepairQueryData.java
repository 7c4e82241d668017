/*
 * Carries one repair order's values as a mutable bean: each private field has a getter that
 * returns it unchanged and a setter that replaces it, with no checks, conversion or derived
 * values. String and list fields stay null and int fields stay 0 until a setter runs, so readers
 * must handle those defaults. Implementing Serializable lets an instance be written whole with
 * Java serialization, and no field here is marked transient.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.List;

public class RepairQueryData implements Serializable{

	public String getCity() {
		return city;
	}
	public String getDetailAddr() {
		return detailAddr;
	}
	public int getEvaluation() {
		return evaluation;
	}
	public String getId() {
		return id;
	}
	public int getIsConfirm() {
		return isConfirm;
	}
	public String getOrderTime() {
		return orderTime;
	}
	/**
	 * Returns the stored list itself rather than a copy, so a caller that modifies it changes this
	 * object's state.
	 */
	public List<String> getPhotoPathList() {
		return photoPathList;
	}
	public String getProvince() {
		return province;
	}
	public String getRelationName() {
		return relationName;
	}
	public String getRelationPhone() {
		return relationPhone;
	}
	public int getRepairState() {
		return repairState;
	}
	public int getRepairType() {
		return repairType;
	}
	public String getRepairTypeName() {
		return repairTypeName;
	}
	public String getRequireDesc() {
		return requireDesc;
	}
	public String getRoomNumber() {
		return roomNumber;
	}
	public int getServiceCate() {
		return serviceCate;
	}
	public String getTskGuid() {
		return tskGuid;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}
	public void setEvaluation(int evaluation) {
		this.evaluation = evaluation;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setIsConfirm(int isConfirm) {
		this.isConfirm = isConfirm;
	}
	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}
	/**
	 * Keeps the caller's list reference. For Java serialization to succeed, the list passed here
	 * must itself be serializable, or writing the object throws NotSerializableException.
	 */
	public void setPhotoPathList(List<String> photoPathList) {
		this.photoPathList = photoPathList;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}
	public void setRelationPhone(String relationPhone) {
		this.relationPhone = relationPhone;
	}
	public void setRepairState(int repairState) {
		this.repairState = repairState;
	}
	public void setRepairType(int repairType) {
		this.repairType = repairType;
	}
	public void setRepairTypeName(String repairTypeName) {
		this.repairTypeName = repairTypeName;
	}
	public void setRequireDesc(String requireDesc) {
		this.requireDesc = requireDesc;
	}
	public void setRoomNumber(String roomNumber) {
		this.roomNumber = roomNumber;
	}
	public void setServiceCate(int serviceCate) {
		this.serviceCate = serviceCate;
	}
	public void setTskGuid(String tskGuid) {
		this.tskGuid = tskGuid;
	}
	private String city;
	private String detailAddr;
	private int evaluation;
	private String id;
	private int isConfirm;
	/**
	 * Held as a plain string with no parsing or format checking, so its form is whatever the
	 * caller passed to setOrderTime.
	 */
	private String orderTime;
	private List<String> photoPathList;
	private String province;
	private String relationName;
	private String relationPhone;
	/**
	 * The state, type, confirmation and evaluation codes are bare ints with no range checks, and
	 * any value passed to their setters is stored as is.
	 */
	private int repairState;
	private int repairType;
	private String repairTypeName;
	private String requireDesc;
	private String roomNumber;
	private int serviceCate;
	private String tskGuid;
}
