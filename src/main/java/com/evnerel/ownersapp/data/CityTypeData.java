/*
 * Holds one city: its id, its name and a list of AreaTypeData entries, with getters and setters
 * that store and return each value, including the list reference, unchanged.
 */
package com.evnerel.ownersapp.data;

import java.util.List;

public class CityTypeData
{
	
	private List<AreaTypeData> areaList;
	private String id;
	private String name;
	public List<AreaTypeData> getAreaList()
	{
		return areaList;
	}
	public String getId()
	{
		return id;
	}
	public String getName()
	{
		return name;
	}
	public void setAreaList(List<AreaTypeData> areaList)
	{
		this.areaList = areaList;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	
	
}
