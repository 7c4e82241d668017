/*
 * Wraps a single livePaymentId that is given at construction and can be replaced later. Null is
 * stored as given.
 */
package com.evnerel.ownersapp.bean;

public class PaymentBean {
    private String livePaymentId;

    public PaymentBean(String livePaymentId) {
        this.livePaymentId = livePaymentId;
    }

    public String getLivePaymentId() {
        return livePaymentId;
    }

    public void setLivePaymentId(String livePaymentId) {
        this.livePaymentId = livePaymentId;
    }
}
