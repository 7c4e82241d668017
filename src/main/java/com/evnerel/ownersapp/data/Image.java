/*
 * Holds one file record with an int id, four other String identifiers and a URL, all set and read
 * directly. It does not implement Serializable.
 */
package com.evnerel.ownersapp.data;

public class Image
{
	private String cofCoGuid;
	private String cofCreateTime;
	private String cofFileid;
	private String cofGuid;
	/**
	 * The only int field, 0 until set; it is independent of cofGuid.
	 */
	private int cofID;
	private String cofUrl;
	public String getCofCoGuid()
	{
		return cofCoGuid;
	}
	public String getCofCreateTime()
	{
		return cofCreateTime;
	}
	public String getCofFileid()
	{
		return cofFileid;
	}
	public String getCofGuid()
	{
		return cofGuid;
	}
	public int getCofID()
	{
		return cofID;
	}
	public String getCofUrl()
	{
		return cofUrl;
	}
	public void setCofCoGuid(String cofCoGuid)
	{
		this.cofCoGuid = cofCoGuid;
	}
	public void setCofCreateTime(String cofCreateTime)
	{
		this.cofCreateTime = cofCreateTime;
	}
	public void setCofFileid(String cofFileid)
	{
		this.cofFileid = cofFileid;
	}
	public void setCofGuid(String cofGuid)
	{
		this.cofGuid = cofGuid;
	}
	public void setCofID(int cofID)
	{
		this.cofID = cofID;
	}
	public void setCofUrl(String cofUrl)
	{
		this.cofUrl = cofUrl;
	}
	
	
}
