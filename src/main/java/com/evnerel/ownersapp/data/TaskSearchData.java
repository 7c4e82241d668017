/*
 * Holds one task search result as a mutable serializable bean whose fields are grouped by the
 * prefixes tsk, tskd and pe. Each private field is exposed by a getter that returns it and a
 * setter that overwrites it, with no validation, conversion or cross-field logic. Strings start
 * null, the two int fields start at 0, and the single Integer field starts null until a setter
 * runs.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class TaskSearchData implements Serializable{

	public String getCompleteTime() {
		return completeTime;
	}
	public String getDepCnName() {
		return depCnName;
	}
	public String getEmpImageHead() {
		return empImageHead;
	}
	/**
	 * Returns a primitive, so an unset value reads as 0 and cannot be told apart from an explicit
	 * 0.
	 */
	public int getIsNumRole() {
		return isNumRole;
	}
	public String getPeCode() {
		return peCode;
	}
	public String getPeName() {
		return peName;
	}
	public String getPeType() {
		return peType;
	}
	public String getTskAddTime() {
		return tskAddTime;
	}
	public String getTskBuildingName() {
		return tskBuildingName;
	}
	public String getTskCheckState() {
		return tskCheckState;
	}
	public String getTskDepCnName() {
		return tskDepCnName;
	}
	public String getTskDepGuid() {
		return tskDepGuid;
	}
	public String getTskEmpGuid() {
		return tskEmpGuid;
	}
	public String getTskEmpName() {
		return tskEmpName;
	}
	public String getTskFloorGuid() {
		return tskFloorGuid;
	}
	public String getTskFloorName() {
		return tskFloorName;
	}
	public String getTskGuid() {
		return tskGuid;
	}
	/**
	 * Like isNumRole this is an int, so it has no null state: 0 is both the default and a value
	 * that can be stored.
	 */
	public int getTskIsQual() {
		return tskIsQual;
	}
	public String getTskPeDoCycle() {
		return tskPeDoCycle;
	}
	public String getTskPeGuid() {
		return tskPeGuid;
	}
	public String getTskPeName() {
		return tskPeName;
	}
	public String getTskProjectGuid() {
		return tskProjectGuid;
	}
	public String getTskProjectName() {
		return tskProjectName;
	}
	/**
	 * Unlike the int fields, this returns a boxed Integer that is null until set. Assigning the
	 * result to an int unboxes it and throws NullPointerException when it is null, for example int
	 * c = getTskdComplete() on a fresh object.
	 */
	public Integer getTskdComplete() {
		return tskdComplete;
	}
	public String getTskdGuid() {
		return tskdGuid;
	}
	public String getTskdPpGuid() {
		return tskdPpGuid;
	}
	public String getTskdPpName() {
		return tskdPpName;
	}
	public String getTskdState() {
		return tskdState;
	}
	public String getTskdTitle() {
		return tskdTitle;
	}
	public void setCompleteTime(String completeTime) {
		this.completeTime = completeTime;
	}
	public void setDepCnName(String depCnName) {
		this.depCnName = depCnName;
	}
	public void setEmpImageHead(String empImageHead) {
		this.empImageHead = empImageHead;
	}
	public void setIsNumRole(int isNumRole) {
		this.isNumRole = isNumRole;
	}
	public void setPeCode(String peCode) {
		this.peCode = peCode;
	}
	public void setPeName(String peName) {
		this.peName = peName;
	}
	public void setPeType(String peType) {
		this.peType = peType;
	}
	public void setTskAddTime(String tskAddTime) {
		this.tskAddTime = tskAddTime;
	}
	public void setTskBuildingName(String tskBuildingName) {
		this.tskBuildingName = tskBuildingName;
	}
	public void setTskCheckState(String tskCheckState) {
		this.tskCheckState = tskCheckState;
	}
	public void setTskDepCnName(String tskDepCnName) {
		this.tskDepCnName = tskDepCnName;
	}
	public void setTskDepGuid(String tskDepGuid) {
		this.tskDepGuid = tskDepGuid;
	}
	public void setTskEmpGuid(String tskEmpGuid) {
		this.tskEmpGuid = tskEmpGuid;
	}
	public void setTskEmpName(String tskEmpName) {
		this.tskEmpName = tskEmpName;
	}
	public void setTskFloorGuid(String tskFloorGuid) {
		this.tskFloorGuid = tskFloorGuid;
	}
	public void setTskFloorName(String tskFloorName) {
		this.tskFloorName = tskFloorName;
	}
	public void setTskGuid(String tskGuid) {
		this.tskGuid = tskGuid;
	}
	public void setTskIsQual(int tskIsQual) {
		this.tskIsQual = tskIsQual;
	}
	public void setTskPeDoCycle(String tskPeDoCycle) {
		this.tskPeDoCycle = tskPeDoCycle;
	}
	public void setTskPeGuid(String tskPeGuid) {
		this.tskPeGuid = tskPeGuid;
	}
	public void setTskPeName(String tskPeName) {
		this.tskPeName = tskPeName;
	}
	public void setTskProjectGuid(String tskProjectGuid) {
		this.tskProjectGuid = tskProjectGuid;
	}
	public void setTskProjectName(String tskProjectName) {
		this.tskProjectName = tskProjectName;
	}
	/**
	 * Accepts null, which puts the value back into its unset state. An int argument is autoboxed
	 * on the way in.
	 */
	public void setTskdComplete(Integer tskdComplete) {
		this.tskdComplete = tskdComplete;
	}
	public void setTskdGuid(String tskdGuid) {
		this.tskdGuid = tskdGuid;
	}
	public void setTskdPpGuid(String tskdPpGuid) {
		this.tskdPpGuid = tskdPpGuid;
	}
	public void setTskdPpName(String tskdPpName) {
		this.tskdPpName = tskdPpName;
	}
	public void setTskdState(String tskdState) {
		this.tskdState = tskdState;
	}
	public void setTskdTitle(String tskdTitle) {
		this.tskdTitle = tskdTitle;
	}
	/**
	 * Time fields are kept as strings and nothing here parses them, so ordering or comparing them
	 * depends on whatever format the caller stored.
	 */
	private String completeTime;
	private String depCnName;
	private String empImageHead;
	private int isNumRole;
	private String peCode;
	private String peName;
	private String peType;
	private String tskAddTime;
	private String tskBuildingName;
	private String tskCheckState;
	private String tskDepCnName;
	private String tskDepGuid;
	private String tskEmpGuid;
	private String tskEmpName;
	private String tskFloorGuid;
	private String tskFloorName;
	/**
	 * tskGuid and tskdGuid are independent fields, and setting one does not touch the other.
	 */
	private String tskGuid;
	private int tskIsQual;
	private String tskPeDoCycle;
	private String tskPeGuid;
	private String tskPeName;
	private String tskProjectGuid;
	private String tskProjectName;
	/**
	 * The only boxed numeric field here, so it alone can hold null. Java serialization writes it
	 * as an object reference rather than as a primitive.
	 */
	private Integer tskdComplete;
	private String tskdGuid;
	private String tskdPpGuid;
	private String tskdPpName;
	private String tskdState;
	private String tskdTitle;
}
