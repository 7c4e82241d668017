package com.evnerel.ownersapp.data;

/**
 * Pairs an id with a payInfo string. Both stay null until set and are returned exactly as stored.
 */
public class PayData {
    private String id;
    private String payInfo;

    public String getId() {
        return id;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }
}
