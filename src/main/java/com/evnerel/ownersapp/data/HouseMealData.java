/*
 * Serializable holder for one package entry, with its name, rental, duration, unit, state and two
 * ids, and with getters and setters that store values as given.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class HouseMealData implements Serializable
{
	/**
	 * Duration, state and unitTime are boxed Integers that stay null until set, so unboxing them
	 * without a check throws NullPointerException.
	 */
	private Integer duration; // int;时长
	private String name; // string;名称
	private String pmGuid; // string;配套ID，仅用于提交申请
	private String productGuid; // string;房源ID
	private String remark; // string;描述
	/**
	 * Kept as a String; nothing here parses or rounds it.
	 */
	private String rental; // decimal;租金
	private Integer state; // int;状态
	private Integer unitTime; // int;单位
	public Integer getDuration()
	{
		return duration;
	}
	public String getName()
	{
		return name;
	}
	public String getPmGuid()
	{
		return pmGuid;
	}
	public String getProductGuid()
	{
		return productGuid;
	}
	public String getRemark()
	{
		return remark;
	}
	public String getRental()
	{
		return rental;
	}

	public Integer getState() {
		return state;
	}

	public Integer getUnitTime()
	{
		return unitTime;
	}
	public void setDuration(Integer duration)
	{
		this.duration = duration;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public void setPmGuid(String pmGuid)
	{
		this.pmGuid = pmGuid;
	}
	public void setProductGuid(String productGuid)
	{
		this.productGuid = productGuid;
	}
	public void setRemark(String remark)
	{
		this.remark = remark;
	}
	public void setRental(String rental)
	{
		this.rental = rental;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public void setUnitTime(Integer unitTime)
	{
		this.unitTime = unitTime;
	}
}
