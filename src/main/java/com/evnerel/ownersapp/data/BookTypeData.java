/*
 * Holds one appointment-type record in sixteen private String fields, with getters and setters
 * that pass values straight through. The morning and afternoon windows each have separate start
 * and end fields, and no method checks that a start comes before its end or that either parses as
 * a time. Only description has a non-null starting value.
 */
package com.evnerel.ownersapp.data;

/**
 * 描述 此类用于预约类型查询返回
 **/
public class BookTypeData
{
	private String address;
	/**
	 * Stored separately from afternoonStart and afternoonEnd; setting one leaves the others as
	 * they were.
	 */
	private String afternoon;
	private String afternoonEnd;
	private String afternoonStart;
	private String appointTime;
	private String appointType;
	private String createTime;
	/**
	 * Starts as an empty string, so getDescription returns "" rather than null on an object that
	 * was never given a description; setDescription(null) still replaces it with null.
	 */
	private String description = "";
	private String id;
	private String mobile;
	/**
	 * Paired with morningStart and morningEnd below but never derived from them; all three are set
	 * independently.
	 */
	private String morning;
	private String morningEnd;
	private String morningStart;
	private String ownerName;
	private String period;
	private String point;
	public String getAddress()
	{
		return address;
	}
	public String getAfternoon()
	{
		return afternoon;
	}
	public String getAfternoonEnd()
	{
		return afternoonEnd;
	}
	public String getAfternoonStart()
	{
		return afternoonStart;
	}
	public String getAppointTime()
	{
		return appointTime;
	}
	public String getAppointType()
	{
		return appointType;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	public String getDescription()
	{
		return description;
	}
	public String getId()
	{
		return id;
	}
	public String getMobile()
	{
		return mobile;
	}
	public String getMorning()
	{
		return morning;
	}
	public String getMorningEnd()
	{
		return morningEnd;
	}
	public String getMorningStart()
	{
		return morningStart;
	}
	public String getOwnerName()
	{
		return ownerName;
	}
	public String getPeriod()
	{
		return period;
	}
	public String getPoint()
	{
		return point;
	}
	public void setAddress(String address)
	{
		this.address = address;
	}
	public void setAfternoon(String afternoon)
	{
		this.afternoon = afternoon;
	}
	public void setAfternoonEnd(String afternoonEnd)
	{
		this.afternoonEnd = afternoonEnd;
	}
	public void setAfternoonStart(String afternoonStart)
	{
		this.afternoonStart = afternoonStart;
	}
	public void setAppointTime(String appointTime)
	{
		this.appointTime = appointTime;
	}
	public void setAppointType(String appointType)
	{
		this.appointType = appointType;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setMobile(String mobile)
	{
		this.mobile = mobile;
	}
	public void setMorning(String morning)
	{
		this.morning = morning;
	}
	public void setMorningEnd(String morningEnd)
	{
		this.morningEnd = morningEnd;
	}
	public void setMorningStart(String morningStart)
	{
		this.morningStart = morningStart;
	}
	public void setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
	}
	public void setPeriod(String period)
	{
		this.period = period;
	}
	public void setPoint(String point)
	{
		this.point = point;
	}
	
}
