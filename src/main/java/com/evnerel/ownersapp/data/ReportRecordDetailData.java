/*
 * Holds one detail entry of a report record as a mutable bean of eight private strings, each read
 * by a getter and replaced by a setter with no checks. All of them start null.
 */
package com.evnerel.ownersapp.data;

/**
 * Unlike the other data classes shown here, it does not implement Serializable, so Java
 * serialization of an instance throws NotSerializableException.
 */
public class ReportRecordDetailData {

	public String getCreateTime() {
		return createTime;
	}
	public String getEmployeeName() {
		return employeeName;
	}
	public String getFinishTime() {
		return finishTime;
	}
	public String getMobile() {
		return mobile;
	}
	public String getProcessState() {
		return processState;
	}
	public String getRemark() {
		return remark;
	}
	public String getState() {
		return state;
	}
	public String getStatus() {
		return status;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setEmployeeName(String employeeName) {
		this.employeeName = employeeName;
	}
	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setProcessState(String processState) {
		this.processState = processState;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	private String createTime;
	private String employeeName;
	private String finishTime;
	private String mobile;
	private String processState;
	private String remark;
	/**
	 * state, status and processState are three separate fields, and setting one leaves the others
	 * unchanged.
	 */
	private String state;
	private String status;
}
