/*
 * Serializable holder for one goods entry: price, quantity, description fields, a shopping-cart
 * id, a nested MerchantsData reference and a selection flag. Setters assign directly, and no
 * method combines price and quantity into a total.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

/**
 * 描述 此类用于货物
 **/
public class GoodsData implements Serializable
{
	private float price;
	private String id;
	/**
	 * Stored and returned by reference, null until setMerchantsEntity runs.
	 */
	private MerchantsData merchantsEntity;
	private String photoPath;
	private String goodsDes;
	private String goodsName;
	private String shoppingCartId;
	/**
	 * Defaults to 0; setQuantity accepts any int, including negatives.
	 */
	private int quantity;

	/**
	 * False until setCheck(true); the accessor pair isCheck()/setCheck() names a JavaBeans
	 * property called check, not isCheck.
	 */
	private boolean isCheck;
	
	
	public String getGoodsDes()
	{
		return goodsDes;
	}
	public String getGoodsName()
	{
		return goodsName;
	}
	public String getId()
	{
		return id;
	}
	public MerchantsData getMerchantsEntity()
	{
		return merchantsEntity;
	}
	public String getPhotoPath()
	{
		return photoPath;
	}
	public float getPrice()
	{
		return price;
	}
	public int getQuantity()
	{
		return quantity;
	}
	public String getShoppingCartId()
	{
		return shoppingCartId;
	}
	public boolean isCheck()
	{
		return isCheck;
	}
	public void setCheck(boolean isCheck)
	{
		this.isCheck = isCheck;
	}
	public void setGoodsDes(String goodsDes)
	{
		this.goodsDes = goodsDes;
	}
	public void setGoodsName(String goodsName)
	{
		this.goodsName = goodsName;
	}
	public void setId(String id)
	{
		this.id = id;
	}
	public void setMerchantsEntity(MerchantsData merchantsEntity)
	{
		this.merchantsEntity = merchantsEntity;
	}
	public void setPhotoPath(String photoPath)
	{
		this.photoPath = photoPath;
	}
	public void setPrice(float price)
	{
		this.price = price;
	}
	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}
	public void setShoppingCartId(String shoppingCartId)
	{
		this.shoppingCartId = shoppingCartId;
	}
	
}
