/*
 * Public-field record of one visitor invitation: creation time, status text and visitor name.
 */
package com.evnerel.ownersapp.data;

public class InviteHistoryData {
    public String createTime;
    public String status;
    public String visitorName;
}
