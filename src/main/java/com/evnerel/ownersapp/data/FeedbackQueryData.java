/*
 * Serializable holder for one feedback record with fourteen private fields, each exposed through a
 * getter and a setter that return and assign it directly. Four fields are ints that read 0 until
 * set, the photo list is kept by reference, and the rest are Strings kept exactly as given.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 此类用于业主投诉查询返回
 **/
public class FeedbackQueryData implements Serializable
{
	private String createTime;
	/**
	 * 0 until setEvaluation runs, so an unset evaluation cannot be told apart from an explicit 0.
	 */
	private int evaluation;
	private String id;
	/**
	 * An int step value independent of the String suggestionStep below; setting one does not
	 * update the other.
	 */
	private int istep;
	/**
	 * Held separately from relationName and relationPhone; no method links the owner fields to the
	 * contact fields.
	 */
	private String ownerId;
	private String ownerName;
	/**
	 * The list passed to setPhotoPathList is stored as is, so later changes to that list show
	 * through getPhotoPathList; it is null until set.
	 */
	private List<String> photoPathList;
	private String relationName;
	private String relationPhone;
	private String requireDesc;
	private String suggestionPeople;
	private int suggestionState;
	private String suggestionStep;
	private int suggestionType;
	
	
	public String getCreateTime()
	{
		return createTime;
	}
	public int getEvaluation()
	{
		return evaluation;
	}
	public String getId()
	{
		return id;
	}
	public int getIstep()
	{
		return istep;
	}
	public String getOwnerId()
	{
		return ownerId;
	}
	public String getOwnerName()
	{
		return ownerName;
	}
	public List<String> getPhotoPathList()
	{
		return photoPathList;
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
	public String getSuggestionPeople()
	{
		return suggestionPeople;
	}
	public int getSuggestionState()
	{
		return suggestionState;
	}
	public String getSuggestionStep()
	{
		return suggestionStep;
	}
	public int getSuggestionType()
	{
		return suggestionType;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public void setEvaluation(int evaluation)
	{
		this.evaluation = evaluation;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setIstep(int istep)
	{
		this.istep = istep;
	}
	public void setOwnerId(String ownerId)
	{
		this.ownerId = ownerId;
	}
	public void setOwnerName(String ownerName)
	{
		this.ownerName = ownerName;
	}
	public void setPhotoPathList(List<String> photoPathList)
	{
		this.photoPathList = photoPathList;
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
	public void setSuggestionPeople(String suggestionPeople)
	{
		this.suggestionPeople = suggestionPeople;
	}
	public void setSuggestionState(int suggestionState)
	{
		this.suggestionState = suggestionState;
	}
	public void setSuggestionStep(String suggestionStep)
	{
		this.suggestionStep = suggestionStep;
	}
	public void setSuggestionType(int suggestionType)
	{
		this.suggestionType = suggestionType;
	}
	
	
}
