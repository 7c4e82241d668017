/*
 * Groups the details of one value-added service log: follow-up records, uploaded photos, and a
 * charge with its remark and type. Both lists start null, and the setters store the caller's list
 * directly without copying it.
 */
package com.evnerel.ownersapp.data;

import java.util.List;

public class IncrementLogDetailDataContainer {
    private List<ReportRecordDetailData> datas;                 //	跟进信息集合
    private List<Image> images;                 //	照片集合(上传照片)
    /**
     * Unlike the text amount in IncrementLogData, this amount is a double that defaults to 0.0. A
     * zero does not prove a charge was ever set.
     */
    private double amount;                       //	评价费用
    private String amountRemark;                //	评价备注
    private String type;                        //	评价服务类型

    public double getAmount() {
        return amount;
    }

    public String getAmountRemark() {
        return amountRemark;
    }

    public List<ReportRecordDetailData> getDatas() {
        return datas;
    }

    public List<Image> getImages() {
        return images;
    }

    public String getType() {
        return type;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAmountRemark(String amountRemark) {
        this.amountRemark = amountRemark;
    }

    public void setDatas(List<ReportRecordDetailData> datas) {
        this.datas = datas;
    }

    public void setImages(List<Image> images) {
        this.images = images;
    }

    public void setType(String type) {
        this.type = type;
    }
}
