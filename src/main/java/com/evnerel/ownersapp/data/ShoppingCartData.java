package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable cart group for one merchant: its goods list plus two mutable boolean flags, isCheck
 * and isEdit, that are never sent or parsed here.
 */
public class ShoppingCartData implements Serializable {
    private String merchantsId;
    private String merchantsName;
    private List<GoodsData> goodsBeanList;
    /**
     * Both flags start false, and only setCheck and setEdit change them.
     */
    private boolean isCheck;
    private boolean isEdit;

    public String getMerchantsId() {
        return merchantsId;
    }

    public String getMerchantsName() {
        return merchantsName;
    }

    public void setMerchantsName(String merchantsName) {
        this.merchantsName = merchantsName;
    }

    public List<GoodsData> getGoodsBeanList() {
        return goodsBeanList;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show up
     * here too.
     */
    public void setGoodsBeanList(List<GoodsData> goodsBeanList) {
        this.goodsBeanList = goodsBeanList;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }
}
