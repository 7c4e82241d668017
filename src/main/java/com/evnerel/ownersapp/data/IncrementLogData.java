/*
 * Holds one value-added service log entry as a plain mutable bean with one getter and one setter
 * per field and no logic between them. It is Serializable, so a whole instance can go through Java
 * serialization.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class IncrementLogData implements Serializable {
    private String coGuid;              //	增值服务日志ID
    private String coCustomerGuid;      //	业主ID
    private String coEvaluate;          //	评价状态
    private String coRemark;            //	评价备注
    private String coContent;//	服务内容
    private String createTime;          //创建时间
    /**
     * Because amount is text in fen, a caller showing yuan must parse it and divide by 100; for
     * example "1250" shows as 12.50.
     */
    private String amount;              //	服务费用（返回的是分的价格）
    /**
     * payStatus and source are ints, so each stays 0 when never set.
     */
    private int payStatus;              //	支付状态
    private String serviceType;         //增值日志状态
    private int source;                 //	服务来源
    /**
     * An unset status stays 0, which is the first code in the list. A log that was never filled in
     * therefore cannot be told apart from one still being applied for.
     */
    private int status;                 //	服务状态   0: 申请中, 1: 取消, 2: 拒接, 3: 待支付, 4: 已安排,5:延期, 6:完成, 7: 转为正式服务(单据产生后,原单自动处理完成,并绑定新单号)

    public String getAmount() {
        return amount;
    }

    public String getCoContent() {
        return coContent;
    }

    public String getCoCustomerGuid() {
        return coCustomerGuid;
    }

    public String getCoEvaluate() {
        return coEvaluate;
    }

    public String getCoGuid() {
        return coGuid;
    }

    public String getCoRemark() {
        return coRemark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getPayStatus() {
        return payStatus;
    }

    public String getServiceType() {
        return serviceType;
    }

    public int getSource() {
        return source;
    }

    public int getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCoContent(String coContent) {
        this.coContent = coContent;
    }

    public void setCoCustomerGuid(String coCustomerGuid) {
        this.coCustomerGuid = coCustomerGuid;
    }

    public void setCoEvaluate(String coEvaluate) {
        this.coEvaluate = coEvaluate;
    }

    public void setCoGuid(String coGuid) {
        this.coGuid = coGuid;
    }

    public void setCoRemark(String coRemark) {
        this.coRemark = coRemark;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setPayStatus(int payStatus) {
        this.payStatus = payStatus;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
