/*
 * Serializable holder for one house booking, combining booking details, a list of HousePFile
 * entries, a list of HouseMealData entries and a flag for whether a meal package applies. Getters
 * and setters pass values through unchanged, and both lists are kept by reference. Three numeric
 * fields are boxed Integers, so they stay null rather than 0 until set.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.ArrayList;

public class HouseBookData implements Serializable
{
	private String address; // string;售楼处地址;
	/**
	 * A boxed Integer, so unboxing the result of getDuration into an int while it is still null
	 * throws NullPointerException; the same holds for roomType and unitTime.
	 */
	private Integer duration; // int;预订时长
	/**
	 * setFiles and setMeals store the ArrayList they receive, so afterwards the caller and this
	 * object share the same list.
	 */
	private ArrayList<HousePFile> files; // array;文件列表
	private ArrayList<HouseMealData> meals; // array;套餐列表
	private String productGuid; // string;房源ID
	private String remark; // string;备注
	/**
	 * Held as a String in the code, so any numeric use needs parsing by the caller.
	 */
	private String rental; // float;租金
	private String roomGuid; // string;户型图片
	private String roomName; // string;户型名称
	private Integer roomType; // int;房源类型
	private String roomTypeName; // string;房源类型名称
	private String state; // string;预订状态
	private String tradeState; // string;处理状态
	private String tradeStateGuid; // string;处理状态ID
	private Integer unitTime; // int;预订单位
	private String code; //string;验证码
	private String telephone; //string;电话
	/**
	 * The accessors isMeal()/setMeal() map to a JavaBeans property named meal; the field is false
	 * until set.
	 */
	private boolean isMeal;

	public String getAddress() {
		return address;
	}

	public String getCode() {
		return code;
	}

	public Integer getDuration() {
		return duration;
	}

	public ArrayList<HousePFile> getFiles() {
		return files;
	}

	public ArrayList<HouseMealData> getMeals() {
		return meals;
	}

	public String getProductGuid() {
		return productGuid;
	}

	public String getRemark() {
		return remark;
	}

	public String getRental() {
		return rental;
	}

	public String getRoomGuid() {
		return roomGuid;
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

	public String getState() {
		return state;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getTradeState() {
		return tradeState;
	}

	public String getTradeStateGuid() {
		return tradeStateGuid;
	}

	public Integer getUnitTime() {
		return unitTime;
	}

	public boolean isMeal() {
		return isMeal;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setDuration(Integer duration) {
		this.duration = duration;
	}

	public void setFiles(ArrayList<HousePFile> files) {
		this.files = files;
	}

	/**
	 * The parameter is named meal, so the field can be assigned without this.
	 */
	public void setMeal(boolean meal) {
		isMeal = meal;
	}

	public void setMeals(ArrayList<HouseMealData> meals) {
		this.meals = meals;
	}

	public void setProductGuid(String productGuid) {
		this.productGuid = productGuid;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setRental(String rental) {
		this.rental = rental;
	}

	public void setRoomGuid(String roomGuid) {
		this.roomGuid = roomGuid;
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

	public void setState(String state) {
		this.state = state;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public void setTradeState(String tradeState) {
		this.tradeState = tradeState;
	}

	public void setTradeStateGuid(String tradeStateGuid) {
		this.tradeStateGuid = tradeStateGuid;
	}

	public void setUnitTime(Integer unitTime) {
		this.unitTime = unitTime;
	}
}
