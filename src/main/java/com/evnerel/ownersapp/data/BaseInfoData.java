/*
 * Extends BaseData with a list of HouseBean and a list of ProjectBean; each setter stores the list
 * reference it is given, and each getter returns that same reference, null until set.
 */
package com.evnerel.ownersapp.data;

import com.evnerel.ownersapp.bean.HouseBean;
import com.evnerel.ownersapp.bean.ProjectBean;

import java.util.List;

/**
 * 描述 此类用于基本信息查询返回值 
 **/
public class BaseInfoData extends BaseData
{
	private List<HouseBean> houseList;
	private List<ProjectBean> tlproList;
	public List<HouseBean> getHouseList()
	{
		return houseList;
	}
	public List<ProjectBean> getTlproList()
	{
		return tlproList;
	}
	public void setHouseList(List<HouseBean> houseList)
	{
		this.houseList = houseList;
	}
	public void setTlproList(List<ProjectBean> tlproList)
	{
		this.tlproList = tlproList;
	}
	
}
