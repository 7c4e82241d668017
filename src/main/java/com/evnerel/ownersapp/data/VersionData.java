/*
 * Holds one version entry as a mutable bean: each private field has a getter that returns it and a
 * setter that replaces it, with no validation. Strings start null and the two int fields start at
 * 0.
 */
package com.evnerel.ownersapp.data;

/**
 * It does not implement Serializable, so Java serialization of an instance fails with
 * NotSerializableException.
 */
public class VersionData {

	public String getCreateTime() {
		return createTime;
	}
	public String getId() {
		return id;
	}
	public String getVsAppCode() {
		return vsAppCode;
	}
	public int getVsCode() {
		return vsCode;
	}
	public String getVsContent() {
		return vsContent;
	}
	public String getVsFlag() {
		return vsFlag;
	}
	public int getVsIsForbid() {
		return vsIsForbid;
	}
	public String getVsName() {
		return vsName;
	}
	public String getVsStat() {
		return vsStat;
	}
	public String getVsUrl() {
		return vsUrl;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setVsAppCode(String vsAppCode) {
		this.vsAppCode = vsAppCode;
	}
	public void setVsCode(int vsCode) {
		this.vsCode = vsCode;
	}
	public void setVsContent(String vsContent) {
		this.vsContent = vsContent;
	}
	public void setVsFlag(String vsFlag) {
		this.vsFlag = vsFlag;
	}
	public void setVsIsForbid(int vsIsForbid) {
		this.vsIsForbid = vsIsForbid;
	}
	public void setVsName(String vsName) {
		this.vsName = vsName;
	}
	public void setVsStat(String vsStat) {
		this.vsStat = vsStat;
	}
	public void setVsUrl(String vsUrl) {
		this.vsUrl = vsUrl;
	}
	private String createTime;
	private String id;
	private String vsAppCode;
	private int vsCode;
	private String vsContent;
	private String vsFlag;
	/**
	 * The explicit 0 matches the int default, so a fresh instance reads 0 from getVsIsForbid until
	 * setVsIsForbid stores another value.
	 */
	private int vsIsForbid = 0;
	private String vsName;
	private String vsStat;
	private String vsUrl;
}
