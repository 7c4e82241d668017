package com.evnerel.ownersapp.bean;

import java.io.Serializable;

/**
 * 停车缴费事件
 */

public class ParkingPayEvent implements Serializable {
}
