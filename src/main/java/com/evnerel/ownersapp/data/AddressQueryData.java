/*
 * Holds one address record in eight private fields, each read by a getter and written by a setter
 * that assigns it directly with no validation or conversion. The class implements Serializable and
 * keeps no other state, so its whole content is exactly these fields.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

/**
 * 描述 此类用于地址查询列表返回值 
 **/
public class AddressQueryData implements Serializable
{
	private String city;
	private String detailAddr;
	private String id;
	/**
	 * An int rather than a boolean, so it reads 0 until setIsDefault runs; nothing here gives
	 * meaning to any particular value.
	 */
	private int isDefault;
	private String postCode;
	private String province;
	private String relationName;
	private String relationPhone;
	
	
	public String getCity()
	{
		return city;
	}
	public String getDetailAddr()
	{
		return detailAddr;
	}
	public String getId()
	{
		return id;
	}
	public int getIsDefault()
	{
		return isDefault;
	}
	public String getPostCode()
	{
		return postCode;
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
	public void setCity(String city)
	{
		this.city = city;
	}
	public void setDetailAddr(String detailAddr)
	{
		this.detailAddr = detailAddr;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setIsDefault(int isDefault)
	{
		this.isDefault = isDefault;
	}
	public void setPostCode(String postCode)
	{
		this.postCode = postCode;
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
	
	
}
