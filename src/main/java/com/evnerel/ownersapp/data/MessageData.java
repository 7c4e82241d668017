/*
 * Holds one message record: its title, value and text, the owner and client ids it refers to, a
 * broadcast flag and a type code. No logic runs between the accessors, and each setter simply
 * overwrites its field.
 */
package com.evnerel.ownersapp.data;

public class MessageData {
    private String id;
    private String createTime;
    private String pslTitle;
    private String pslValue;
    private String pslOwnerId;
    /**
     * Only 1 means broadcast; any other value, including the 0 left when the field was never set,
     * reads as not broadcast.
     */
    private int pslIsAll;//是否广播（是否全体业主） 1：是   0：否
    private String pslClientId;
    private String pslMessage;
    /**
     * pslType is not range-checked here. Any int passes through the setter unchanged, and an unset
     * one stays 0.
     */
    private int pslType;//	类型（详见 跳转功能约定）
    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getPslClientId() {
        return pslClientId;
    }

    public int getPslIsAll() {
        return pslIsAll;
    }

    public String getPslMessage() {
        return pslMessage;
    }

    public String getPslOwnerId() {
        return pslOwnerId;
    }

    public String getPslTitle() {
        return pslTitle;
    }

    public int getPslType() {
        return pslType;
    }

    public String getPslValue() {
        return pslValue;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPslClientId(String pslClientId) {
        this.pslClientId = pslClientId;
    }

    public void setPslIsAll(int pslIsAll) {
        this.pslIsAll = pslIsAll;
    }

    public void setPslMessage(String pslMessage) {
        this.pslMessage = pslMessage;
    }

    public void setPslOwnerId(String pslOwnerId) {
        this.pslOwnerId = pslOwnerId;
    }

    public void setPslTitle(String pslTitle) {
        this.pslTitle = pslTitle;
    }

    public void setPslType(int pslType) {
        this.pslType = pslType;
    }

    public void setPslValue(String pslValue) {
        this.pslValue = pslValue;
    }
}
