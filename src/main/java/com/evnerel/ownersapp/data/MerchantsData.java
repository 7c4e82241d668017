/*
 * Serializable holder of one merchant name with only a getter; nothing in the class assigns
 * merchantsName, so it stays null unless set from outside.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class MerchantsData implements Serializable {
    private String merchantsName;

    public String getMerchantsName() {
        return merchantsName;
    }
}
