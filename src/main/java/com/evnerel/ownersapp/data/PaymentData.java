/*
 * Summarises the fees due for one object such as a room: the total and payable amounts as text,
 * the fee ids, and the fee list as PaymentItemData entries. Because the amounts are strings, any
 * arithmetic needs parsing first.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.List;

public class PaymentData implements Serializable {
    private String chargeAmount;                    //可以缴费的总额
    private String amount;                          //总额
    private String objectName;                      //关联标识， 例如房号
    /**
     * chargeIds is a single String rather than a list, even though it covers each fee. How the ids
     * are joined is not fixed by this class.
     */
    private String chargeIds;                       //	每个费用ID
    private List<PaymentItemData> feeList;//费用类型列表

    public String getAmount() {
        return amount;
    }

    public String getChargeAmount() {
        return chargeAmount;
    }

    public String getChargeIds() {
        return chargeIds;
    }

    public List<PaymentItemData> getFeeList() {
        return feeList;
    }

    public String getObjectName() {
        return objectName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setChargeAmount(String chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeIds(String chargeIds) {
        this.chargeIds = chargeIds;
    }

    public void setFeeList(List<PaymentItemData> feeList) {
        this.feeList = feeList;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }
}
