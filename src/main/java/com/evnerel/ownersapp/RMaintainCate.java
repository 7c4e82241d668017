/*
 * Holds one category as a serializable bean: a display name, a guid and an Integer sort value that
 * stays null when it was never set.
 */
package com.evnerel.ownersapp;

import java.io.Serializable;

public class RMaintainCate implements Serializable{
	private String mcCateName,mcGuid;
	private Integer mcSort;
	public String getMcCateName() {
		return mcCateName;
	}
	public String getMcGuid() {
		return mcGuid;
	}
	public Integer getMcSort() {
		return mcSort;
	}
	public void setMcCateName(String mcCateName) {
		this.mcCateName = mcCateName;
	}
	public void setMcGuid(String mcGuid) {
		this.mcGuid = mcGuid;
	}
	public void setMcSort(Integer mcSort) {
		this.mcSort = mcSort;
	}
	
}
