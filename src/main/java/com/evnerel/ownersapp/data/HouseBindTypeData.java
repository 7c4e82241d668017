/*
 * Read-only pair of id and display name for a house binding type.
 */
package com.evnerel.ownersapp.data;

public class HouseBindTypeData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
