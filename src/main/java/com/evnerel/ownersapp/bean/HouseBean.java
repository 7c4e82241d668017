/*
 * Serializable location node, so it can travel as an Intent extra; id and parentId chain the
 * levels, and only houseName can be replaced after parsing.
 */
package com.evnerel.ownersapp.bean;

import java.io.Serializable;

/**
 * 位置 (city, area, street or project); type 4 is a project, parentId the enclosing level's id.
 */
public class HouseBean implements Serializable {
    private String id;
    private String houseName;
    private String parentId;
    /**
     * Integer rather than int, so an absent type stays null and unboxing it throws.
     */
    private Integer type;

    public String getId() {
        return id;
    }

    public String getHouseName() {
        return houseName;
    }

    public void setHouseName(String houseName) {
        this.houseName = houseName;
    }

    public String getParentId() {
        return parentId;
    }

    public Integer getType() {
        return type;
    }
}
