/*
 * Immutable event whose result code is fixed at construction and read only through getErrcode.
 */
package com.evnerel.ownersapp.bean;

/**
 * 微信支付结果: the WeChat result code (0 paid, -2 cancelled or failed, -4 denied).
 */
public class WechatPayEvent {
    private int errcode;

    public WechatPayEvent(int errcode) {
        this.errcode = errcode;
    }

    public int getErrcode() {
        return errcode;
    }
}
