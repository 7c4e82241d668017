package com.evnerel.ownersapp.data;

/**
 * Read-only task step that, unlike QTaskDetail, keeps its completion time as a long and carries
 * two employee name fields.
 */
public class RTaskDetail {
    private String tskdState;
    /**
     * A primitive long, so a missing time reads 0 rather than null; check for 0 before formatting
     * it as a date.
     */
    private long tskdCompleteTime;
    private String tskdEmpCnName;
    private String tskdEmpCnName1;
    private String tskdDesc;
    private int tskdComplete;

    public String getTskdState() {
        return tskdState;
    }

    public long getTskdCompleteTime() {
        return tskdCompleteTime;
    }

    public String getTskdEmpCnName() {
        return tskdEmpCnName;
    }

    public String getTskdEmpCnName1() {
        return tskdEmpCnName1;
    }

    public String getTskdDesc() {
        return tskdDesc;
    }

    public int getTskdComplete() {
        return tskdComplete;
    }
}
