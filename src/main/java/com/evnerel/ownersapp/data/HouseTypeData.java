/*
 * Read-only house type entry: a numeric int id with a display name.
 */
package com.evnerel.ownersapp.data;

public class HouseTypeData {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
