package com.evnerel.ownersapp.data;

/**
 * Read-only task header: code, three name levels, address, add and appointment times as text,
 * state, assigned employee, description, and the reporting person's name and phone.
 */
public class RTask {
    private String tskCode;
    /**
     * tskMcName, tskMcName1 and tskMcName2 are separate fields; nothing here joins or orders them,
     * so a display has to combine them itself.
     */
    private String tskMcName;
    private String tskMcName1;
    private String tskMcName2;
    private String tskAddr;
    private String tskAddTime;
    private String tskApTime;
    private String tskState;
    private String tskEmpCnName;
    private String tskDesc;
    private String tskRepairUser;
    private String tskRepairPhone;
    /**
     * An int rather than a boolean; it also reads 0 when the reply omits it.
     */
    private int tskComplete;

    public String getTskCode() {
        return tskCode;
    }

    public String getTskMcName() {
        return tskMcName;
    }

    public String getTskMcName1() {
        return tskMcName1;
    }

    public String getTskMcName2() {
        return tskMcName2;
    }

    public String getTskAddr() {
        return tskAddr;
    }

    public String getTskAddTime() {
        return tskAddTime;
    }

    public String getTskApTime() {
        return tskApTime;
    }

    public String getTskState() {
        return tskState;
    }

    public String getTskEmpCnName() {
        return tskEmpCnName;
    }

    public String getTskDesc() {
        return tskDesc;
    }

    public String getTskRepairUser() {
        return tskRepairUser;
    }

    public String getTskRepairPhone() {
        return tskRepairPhone;
    }

    public int getTskComplete() {
        return tskComplete;
    }
}
