/*
 * Holds one project record as a serializable bean of five string fields, all null until set. It
 * also extends BaseData, so it keeps whatever that base type holds.
 */
package com.evnerel.ownersapp.bean;

import com.evnerel.ownersapp.data.BaseData;

import java.io.Serializable;

/**
 * For serialization to succeed, the fields inherited from BaseData must be serializable as well,
 * or BaseData must be non-serializable and have a no-argument constructor.
 */
public class ProjectBean extends BaseData implements Serializable {
    private String ptyComGuid, ptyGuid, ptyName, ptyParentGuid, ptyType;

    public String getPtyComGuid() {
        return ptyComGuid;
    }

    public String getPtyGuid() {
        return ptyGuid;
    }

    public String getPtyName() {
        return ptyName;
    }

    public String getPtyParentGuid() {
        return ptyParentGuid;
    }

    public String getPtyType() {
        return ptyType;
    }

    public void setPtyComGuid(String ptyComGuid) {
        this.ptyComGuid = ptyComGuid;
    }

    public void setPtyGuid(String ptyGuid) {
        this.ptyGuid = ptyGuid;
    }

    public void setPtyName(String ptyName) {
        this.ptyName = ptyName;
    }

    public void setPtyParentGuid(String ptyParentGuid) {
        this.ptyParentGuid = ptyParentGuid;
    }

    public void setPtyType(String ptyType) {
        this.ptyType = ptyType;
    }
}
