/*
 * Serializable set of invoice header, bank and contact fields, read and written directly because
 * there are no accessors.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class InvoiceInfoData implements Serializable {
    public String address;
    public String bankAccount;
    public String dutyParagraph;
    public String invoiceTitle;
    public String mailbox;
    public String mobile;
    public String openBank;
    public String telephone;
    /**
     * An unset type stays 0 and so reads as an ordinary invoice.
     */
    public int type; //0普通发票 1专票

}
