package com.evnerel.ownersapp.bean;

import java.io.Serializable;

/**
 * 支付事件消息
 */
public class OrderPayEvent implements Serializable {
}
