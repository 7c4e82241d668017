package com.evnerel.ownersapp.data;

import java.io.Serializable;

/**
 * Public-field, Serializable record of one parking renewal payment.
 */
public class ParkingPayRecordData implements Serializable {
    //    orderNo:订单号,createTime:创建时间 , orderAmount 订单金额
    public String orderNo;
    public String createTime;
    public String orderAmount;
    public String payDuration;//		续期时长
    public int invoiced; //发票状态(0未开/ 1已开/  2开票中)
    public String pdfUrl;
    /**
     * payChannel starts at -1 rather than 0, so an unset channel differs from a real 0 value.
     */
    public int payChannel = -1; //支付方式(微信,支付宝,POS,现金,转账)
}
