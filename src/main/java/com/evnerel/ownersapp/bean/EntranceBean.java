/*
 * Holds a name, an image resource id and an int type for one entry. Instances are built through
 * constructors and can still be changed through the setters.
 */
package com.evnerel.ownersapp.bean;

public class EntranceBean {
    private String name;
    private int imageRes;
    private int type;

    /**
     * This form leaves type at its default of 0.
     */
    public EntranceBean(String name, int imageRes) {
        this.name = name;
        this.imageRes = imageRes;
    }

    /**
     * Use this form when the entry needs a type other than 0.
     */
    public EntranceBean(String name, int imageRes, int type) {
        this.name = name;
        this.imageRes = imageRes;
        this.type = type;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }
}
