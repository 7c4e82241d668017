package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.List;

/**
 * Read-only, Serializable order record covering buyer contact, delivery address, deliveryman,
 * payment and status flags, and the goods list. Putting it in an Intent serializes every GoodsData
 * in goodsBeanList as well, so GoodsData must also be Serializable.
 */
public class OrderData implements Serializable {
    private String id;
    private String orderNo;
    private String merchantsId;
    private String merchantsName;
    private String createTime;
    private String relationName;
    private String relationPhone;
    private String province;
    private String city;
    private String detailAddr;
    private String deliverymanName;
    private String deliverymanRelation;
    /**
     * An int code with no mapping in this class.
     */
    private int payType;
    /**
     * isPay, isReceipt and isDelivery are int flags rather than booleans, and they read 0 when the
     * reply omits them.
     */
    private int isPay;
    private int isReceipt;
    private int isDelivery;
    /**
     * Null when the reply has no goods list, so check it before iterating.
     */
    private List<GoodsData> goodsBeanList;

    public String getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMerchantsId() {
        return merchantsId;
    }

    public String getMerchantsName() {
        return merchantsName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getRelationName() {
        return relationName;
    }

    public String getRelationPhone() {
        return relationPhone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public String getDeliverymanName() {
        return deliverymanName;
    }

    public String getDeliverymanRelation() {
        return deliverymanRelation;
    }

    public int getPayType() {
        return payType;
    }

    public int getIsPay() {
        return isPay;
    }

    public int getIsReceipt() {
        return isReceipt;
    }

    public int getIsDelivery() {
        return isDelivery;
    }

    public List<GoodsData> getGoodsBeanList() {
        return goodsBeanList;
    }
}
