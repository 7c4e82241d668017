/*
 * Serializable holder for one household service record, with address and contact fields, a request
 * description, photo paths and three int codes for evaluation, state and service type. Every
 * accessor reads or writes its field directly. Its address fields match those of AddressQueryData
 * by name, but the two classes share no supertype, so moving data between them is done field by
 * field.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.List;

public class HouseholdData implements Serializable
{
	private String city;
	private String detailAddr;
	private int evaluation;
	/**
	 * Ints default to 0, so an unset state, evaluation or service type reads the same as an
	 * explicit 0.
	 */
	private int householdState;
	private String id;
	private String orderTime;
	/**
	 * Held by reference and null until setPhotoPathList runs, so callers should check for null
	 * before iterating.
	 */
	private List<String> photoPathList;
	private String province;
	private String relationName;
	private String relationPhone;
	private String requireDesc;
	private int serviceType;
	public String getCity()
	{
		return city;
	}
	public String getDetailAddr()
	{
		return detailAddr;
	}
	public int getEvaluation()
	{
		return evaluation;
	}
	public int getHouseholdState()
	{
		return householdState;
	}
	public String getId()
	{
		return id;
	}
	public String getOrderTime()
	{
		return orderTime;
	}
	public List<String> getPhotoPathList()
	{
		return photoPathList;
	}
	public String getProvince()
	{
		return province;
	}
	public String getRelationName()
	{
		return relationName;
	}
	public String getRelationPhone()
	{
		return relationPhone;
	}
	public String getRequireDesc()
	{
		return requireDesc;
	}
	public int getServiceType()
	{
		return serviceType;
	}
	public void setCity(String city)
	{
		this.city = city;
	}
	public void setDetailAddr(String detailAddr)
	{
		this.detailAddr = detailAddr;
	}
	public void setEvaluation(int evaluation)
	{
		this.evaluation = evaluation;
	}
	public void setHouseholdState(int householdState)
	{
		this.householdState = householdState;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setOrderTime(String orderTime)
	{
		this.orderTime = orderTime;
	}
	public void setPhotoPathList(List<String> photoPathList)
	{
		this.photoPathList = photoPathList;
	}
	public void setProvince(String province)
	{
		this.province = province;
	}
	public void setRelationName(String relationName)
	{
		this.relationName = relationName;
	}
	public void setRelationPhone(String relationPhone)
	{
		this.relationPhone = relationPhone;
	}
	public void setRequireDesc(String requireDesc)
	{
		this.requireDesc = requireDesc;
	}
	public void setServiceType(int serviceType)
	{
		this.serviceType = serviceType;
	}
	
	
}
