/*
 * Serializable pair of an int file type and a String URL, both stored and returned exactly as
 * given.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class HousePFile implements Serializable
{
	private int pfType;// 文件类型;
	private String pfUrl;// 路径;

	public int getPfType()
	{
		return pfType;
	}

	public String getPfUrl()
	{
		return pfUrl;
	}

	public void setPfType(int pfType)
	{
		this.pfType = pfType;
	}

	public void setPfUrl(String pfUrl)
	{
		this.pfUrl = pfUrl;
	}
 
}
