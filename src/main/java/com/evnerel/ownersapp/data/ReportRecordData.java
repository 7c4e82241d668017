/*
 * Holds one report record as a mutable serializable bean: every field is private and reached only
 * through a getter that returns it and a setter that overwrites it, with no validation. Ten fields
 * are strings that stay null until set, and the one int defaults to 0.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class ReportRecordData implements Serializable{

	public String getCoCode() {
		return coCode;
	}
	public String getCoContent() {
		return coContent;
	}
	public String getCoCreateTime() {
		return coCreateTime;
	}
	public String getCoCustomerGuid() {
		return coCustomerGuid;
	}
	public String getCoDeliveryName() {
		return coDeliveryName;
	}
	public String getCoDeliveryPhone() {
		return coDeliveryPhone;
	}
	public String getCoGuid() {
		return coGuid;
	}
	public String getCoHopeFinishDate() {
		return coHopeFinishDate;
	}
	public String getCoPhotoPath() {
		return coPhotoPath;
	}
	public String getCoState() {
		return coState;
	}
	/**
	 * Named getiState and setiState, keeping the field's lower-case first letter, so callers must
	 * use this exact spelling.
	 */
	public int getiState() {
		return iState;
	}
	public void setCoCode(String coCode) {
		this.coCode = coCode;
	}
	public void setCoContent(String coContent) {
		this.coContent = coContent;
	}
	public void setCoCreateTime(String coCreateTime) {
		this.coCreateTime = coCreateTime;
	}
	public void setCoCustomerGuid(String coCustomerGuid) {
		this.coCustomerGuid = coCustomerGuid;
	}
	public void setCoDeliveryName(String coDeliveryName) {
		this.coDeliveryName = coDeliveryName;
	}
	public void setCoDeliveryPhone(String coDeliveryPhone) {
		this.coDeliveryPhone = coDeliveryPhone;
	}
	public void setCoGuid(String coGuid) {
		this.coGuid = coGuid;
	}
	public void setCoHopeFinishDate(String coHopeFinishDate) {
		this.coHopeFinishDate = coHopeFinishDate;
	}
	public void setCoPhotoPath(String coPhotoPath) {
		this.coPhotoPath = coPhotoPath;
	}
	public void setCoState(String coState) {
		this.coState = coState;
	}
	public void setiState(int iState) {
		this.iState = iState;
	}

	private String coCode;
	private String coContent;
	private String coCreateTime;
	private String coCustomerGuid;
	private String coDeliveryName;
	private String coDeliveryPhone;
	private String coGuid;
	private String coHopeFinishDate;
	private String coPhotoPath;
	/**
	 * coState is a string while iState is an int. Each is stored separately, and neither setter
	 * updates the other.
	 */
	private String coState;
	private int iState;
}
