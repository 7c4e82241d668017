/*
 * Records one completed fee payment. It holds ids, amounts and order numbers, the payment mode and
 * way, date and time strings, invoice state with download and print links, and two lists of
 * PaymentItemData for sub-items and details. The class is Serializable with a getter and setter
 * for every field. pdfUrl and invoiced are also public, so they can be read or written directly as
 * well as through their accessors.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.List;

public class PaymentRecordData implements Serializable {
    private String chargeTime;
    private String id;                  //缴费记录ID
    /**
     * id and realId are separate fields, and the class never derives one from the other. Whoever
     * builds the record must fill both.
     */
    private String realId;              //真实缴费类型记录ID
    /**
     * Invoice state is held twice: isDrawBill as "Y"/"N" text and invoiced as 0/1/2. Nothing here
     * keeps them in agreement, so code that changes one should check the other.
     */
    private String isDrawBill;          //是否开过发票(Y、N)
    /**
     * amount and orderAmount are separate strings, the latter being the amount actually paid.
     * Neither is parsed or compared here.
     */
    private String amount;              //缴费金额
    private String chargeOrder;         //缴费订单号
    private String methodType;          //缴费模式
    private String payWay;              //支付方式
    private String billNo;              //发票号
    private String billOrderNum;        //收费订单号
    private String paymentDate;         //缴费时间
    /**
     * Both lists hold PaymentItemData but are separate references, each null until set. The
     * setters store the caller's list without copying, so later changes to that list show through
     * the getter.
     */
    private List<PaymentItemData> paymentItemDataList;//缴费子项记录
    private List<PaymentItemData> detailList;       //缴费详情集合
    private String feeName;
    private String houseName;
    private String orderAmount;              //实付金额
    public String pdfUrl;                   //打印链接
    private String propertyOrder;           //物业订单号
    /**
     * invoiced defaults to 0, which reads as not invoiced. A record whose invoice state never
     * arrived looks like one still open for an invoice.
     */
    public int invoiced; //发票状态(0未开/ 1已开/  2开票中)
    private String billDownLoadUrl;     //下载发票

    public String getAmount() {
        return amount;
    }

    public String getBillDownLoadUrl() {
        return billDownLoadUrl;
    }

    public String getBillNo() {
        return billNo;
    }

    public String getBillOrderNum() {
        return billOrderNum;
    }

    public String getChargeOrder() {
        return chargeOrder;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public List<PaymentItemData> getDetailList() {
        return detailList;
    }

    public String getFeeName() {
        return feeName;
    }

    public String getHouseName() {
        return houseName;
    }

    public String getId() {
        return id;
    }

    public int getInvoiced() {
        return invoiced;
    }

    public String getIsDrawBill() {
        return isDrawBill;
    }

    public String getMethodType() {
        return methodType;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getPayWay() {
        return payWay;
    }

    public String getPaymentDate() {
        return paymentDate;
    }

    public List<PaymentItemData> getPaymentItemDataList() {
        return paymentItemDataList;
    }

    public String getPdfUrl() {
        return pdfUrl;
    }

    public String getPropertyOrder() {
        return propertyOrder;
    }

    public String getRealId() {
        return realId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBillDownLoadUrl(String billDownLoadUrl) {
        this.billDownLoadUrl = billDownLoadUrl;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setBillOrderNum(String billOrderNum) {
        this.billOrderNum = billOrderNum;
    }

    public void setChargeOrder(String chargeOrder) {
        this.chargeOrder = chargeOrder;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public void setDetailList(List<PaymentItemData> detailList) {
        this.detailList = detailList;
    }

    public void setFeeName(String feeName) {
        this.feeName = feeName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setInvoiced(int invoiced) {
        this.invoiced = invoiced;
    }

    public void setIsDrawBill(String isDrawBill) {
        this.isDrawBill = isDrawBill;
    }

    public void setMethodType(String methodType) {
        this.methodType = methodType;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public void setPaymentDate(String paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentItemDataList(List<PaymentItemData> paymentItemDataList) {
        this.paymentItemDataList = paymentItemDataList;
    }

    public void setPdfUrl(String pdfUrl) {
        this.pdfUrl = pdfUrl;
    }

    public void setPropertyOrder(String propertyOrder) {
        this.propertyOrder = propertyOrder;
    }

    public void setRealId(String realId) {
        this.realId = realId;
    }
}
