/*
 * Serializable holder for one bill record, with six private fields and direct getters and setters.
 * Price and time are kept as Strings, so any arithmetic or date handling is left to callers.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

/**
 * 描述 此类用于订单查询结果 
 **/
public class BillRecordData implements Serializable
{
	private String billNumber;
	private String billPayType;
	private String billPrice;
	/**
	 * The only numeric field; an int that defaults to 0 before setBillState is called.
	 */
	private int billState;
	private String billTime;
	private String billType;
	
	
	public String getBillNumber()
	{
		return billNumber;
	}
	public String getBillPayType()
	{
		return billPayType;
	}
	public String getBillPrice()
	{
		return billPrice;
	}
	public int getBillState()
	{
		return billState;
	}
	public String getBillTime()
	{
		return billTime;
	}
	public String getBillType()
	{
		return billType;
	}
	public void setBillNumber(String billNumber)
	{
		this.billNumber = billNumber;
	}
	public void setBillPayType(String billPayType)
	{
		this.billPayType = billPayType;
	}
	public void setBillPrice(String billPrice)
	{
		this.billPrice = billPrice;
	}
	public void setBillState(int billState)
	{
		this.billState = billState;
	}
	public void setBillTime(String billTime)
	{
		this.billTime = billTime;
	}
	public void setBillType(String billType)
	{
		this.billType = billType;
	}
	
	
}
