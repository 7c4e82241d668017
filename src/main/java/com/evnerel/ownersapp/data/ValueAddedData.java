/*
 * Groups an int code and two strings as private fields, declaring no methods.
 */
package com.evnerel.ownersapp.data;

public class ValueAddedData {
	
	private int vsCode;
	private String vsName;
	private String vsUrl;
}
