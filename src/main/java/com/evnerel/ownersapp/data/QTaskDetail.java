package com.evnerel.ownersapp.data;

/**
 * Read-only task step holding state, completion time as text and a remark, plus tskdComplete, an
 * int flag that reads 0 when absent.
 */
public class QTaskDetail {
    private String tskdState;
    private String tskdCompleteTime;
    private String tskdRemark;
    private int tskdComplete;

    public String getTskdState() {
        return tskdState;
    }

    public String getTskdCompleteTime() {
        return tskdCompleteTime;
    }

    public String getTskdRemark() {
        return tskdRemark;
    }

    public int getTskdComplete() {
        return tskdComplete;
    }
}
