/*
 * Extends BaseData with seventeen String fields describing one employee record, including a login
 * name, contact details, department fields and two tokens. Every setter assigns its argument
 * directly and every getter returns the stored value, so nulls and empty strings pass through
 * untouched. Flags such as validity, sex and state are kept as text, so any check against them
 * must be a string comparison rather than a numeric or boolean one.
 */
package com.evnerel.ownersapp.data;

public class EmpData extends BaseData
{
	/**
	 * Despite the name, held as a String like every other field here; nothing converts it to a
	 * number.
	 */
	private String empAutoId;
	private String empCnName;
	private String empCode;
	/**
	 * A token separate from the token field at the bottom; the class never copies one into the
	 * other.
	 */
	private String empCommunicationToken;
	private String empDepCnName;
	/**
	 * Stored alongside empDepCnName, with no check that the two refer to the same department.
	 */
	private String empDepGuid;
	private String empEmail;
	private String empEnName;
	private String empGuid;
	private String empImageHead;
	private String empIsValid;
	private String empLoginName;
	private String empMobile;
	private String empPtyGuid;
	private String empSex;
	private String empState;
	/**
	 * Set and read like any other field; this class has no expiry or clearing method for it.
	 */
	private String token;
	public String getEmpAutoId()
	{
		return empAutoId;
	}
	public String getEmpCnName()
	{
		return empCnName;
	}
	public String getEmpCode()
	{
		return empCode;
	}
	public String getEmpCommunicationToken()
	{
		return empCommunicationToken;
	}
	public String getEmpDepCnName()
	{
		return empDepCnName;
	}
	public String getEmpDepGuid()
	{
		return empDepGuid;
	}
	public String getEmpEmail()
	{
		return empEmail;
	}
	public String getEmpEnName()
	{
		return empEnName;
	}
	public String getEmpGuid()
	{
		return empGuid;
	}
	public String getEmpImageHead()
	{
		return empImageHead;
	}
	public String getEmpIsValid()
	{
		return empIsValid;
	}
	public String getEmpLoginName()
	{
		return empLoginName;
	}
	public String getEmpMobile()
	{
		return empMobile;
	}
	public String getEmpPtyGuid()
	{
		return empPtyGuid;
	}
	public String getEmpSex()
	{
		return empSex;
	}
	public String getEmpState()
	{
		return empState;
	}
	public String getToken()
	{
		return token;
	}
	public void setEmpAutoId(String empAutoId)
	{
		this.empAutoId = empAutoId;
	}
	public void setEmpCnName(String empCnName)
	{
		this.empCnName = empCnName;
	}
	public void setEmpCode(String empCode)
	{
		this.empCode = empCode;
	}
	public void setEmpCommunicationToken(String empCommunicationToken)
	{
		this.empCommunicationToken = empCommunicationToken;
	}
	public void setEmpDepCnName(String empDepCnName)
	{
		this.empDepCnName = empDepCnName;
	}
	public void setEmpDepGuid(String empDepGuid)
	{
		this.empDepGuid = empDepGuid;
	}
	public void setEmpEmail(String empEmail)
	{
		this.empEmail = empEmail;
	}
	public void setEmpEnName(String empEnName)
	{
		this.empEnName = empEnName;
	}
	public void setEmpGuid(String empGuid)
	{
		this.empGuid = empGuid;
	}
	public void setEmpImageHead(String empImageHead)
	{
		this.empImageHead = empImageHead;
	}
	public void setEmpIsValid(String empIsValid)
	{
		this.empIsValid = empIsValid;
	}
	public void setEmpLoginName(String empLoginName)
	{
		this.empLoginName = empLoginName;
	}
	public void setEmpMobile(String empMobile)
	{
		this.empMobile = empMobile;
	}
	public void setEmpPtyGuid(String empPtyGuid)
	{
		this.empPtyGuid = empPtyGuid;
	}
	public void setEmpSex(String empSex)
	{
		this.empSex = empSex;
	}
	public void setEmpState(String empState)
	{
		this.empState = empState;
	}
	public void setToken(String token)
	{
		this.token = token;
	}
	
}
