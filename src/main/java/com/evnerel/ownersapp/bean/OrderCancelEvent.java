/*
 * Mutable event holder with one int code; its default 0 matches neither listed type.
 */
package com.evnerel.ownersapp.bean;

/**
 * 订单取消事件: type 1 the cancel screen is done, type 2 the lists reload.
 */
public class OrderCancelEvent {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
