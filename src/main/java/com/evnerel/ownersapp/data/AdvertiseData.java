/*
 * Holds one advertisement record in seven private fields, with plain getters and setters that
 * store values as given. Unlike several neighbouring data classes, it does not implement
 * Serializable.
 */
package com.evnerel.ownersapp.data;

/**
 * 描述 此类用于广告查询返回
 **/
public class AdvertiseData
{
	private String advertiseDesc;
	private String advertiseTitle;
	/**
	 * Numeric type code kept as an int, 0 until set; nothing here maps codes to behaviour.
	 */
	private int advertiseType;
	/**
	 * Timestamp kept as raw text; no parsing or format check happens on set or get.
	 */
	private String createTime;
	private String id;
	private String photoPath;
	private String urlPath;
	public String getAdvertiseDesc()
	{
		return advertiseDesc;
	}
	public String getAdvertiseTitle()
	{
		return advertiseTitle;
	}
	public int getAdvertiseType()
	{
		return advertiseType;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	public String getId()
	{
		return id;
	}
	public String getPhotoPath()
	{
		return photoPath;
	}
	public String getUrlPath()
	{
		return urlPath;
	}
	public void setAdvertiseDesc(String advertiseDesc)
	{
		this.advertiseDesc = advertiseDesc;
	}
	public void setAdvertiseTitle(String advertiseTitle)
	{
		this.advertiseTitle = advertiseTitle;
	}
	public void setAdvertiseType(int advertiseType)
	{
		this.advertiseType = advertiseType;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setPhotoPath(String photoPath)
	{
		this.photoPath = photoPath;
	}
	public void setUrlPath(String urlPath)
	{
		this.urlPath = urlPath;
	}
	
}
