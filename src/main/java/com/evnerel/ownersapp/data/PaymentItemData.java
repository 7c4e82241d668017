/*
 * Describes one fee line inside a payment: its id, linked object, total amount, the label and
 * detail text to display, a memo, an object name used for paying, and an account name. Every field
 * is a string, and the class only stores them.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class PaymentItemData implements Serializable {
    private String id; //	费用ID
    private String objectName;                      //关联标识， 例如房号
    private String amount;                                  //缴费总额
    private String orderContent;                            //    订单段显示, 例如 物业管理费2-3
    private String detailAmountContent;                     //显示项, 例如 已缴0.00 本期0.00 滞纳金0.00  违约金0.00 增补0.00
    /**
     * memo and accountName start non-null, unlike the other fields, so they can be shown or
     * appended to without a null check. A setter still stores its argument unchecked, so null can
     * be put back.
     */
    private String memo = "";                               //备注
    /**
     * freeObjectName sits beside objectName, and nothing here keeps the two equal. A payment call
     * and a display can therefore see different values.
     */
    private String freeObjectName;                          //关联标识付款用
    private String accountName = "";                        //例如 物业负责人电话

    public String getAccountName() {
        return accountName;
    }

    public String getAmount() {
        return amount;
    }

    public String getDetailAmountContent() {
        return detailAmountContent;
    }

    public String getFreeObjectName() {
        return freeObjectName;
    }

    public String getId() {
        return id;
    }

    public String getMemo() {
        return memo;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getOrderContent() {
        return orderContent;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDetailAmountContent(String detailAmountContent) {
        this.detailAmountContent = detailAmountContent;
    }

    public void setFreeObjectName(String freeObjectName) {
        this.freeObjectName = freeObjectName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setOrderContent(String orderContent) {
        this.orderContent = orderContent;
    }
}
