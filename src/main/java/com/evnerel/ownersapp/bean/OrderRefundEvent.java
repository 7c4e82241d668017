package com.evnerel.ownersapp.bean;

import java.io.Serializable;

/**
 * 退款事件
 */
public class OrderRefundEvent implements Serializable {
}
