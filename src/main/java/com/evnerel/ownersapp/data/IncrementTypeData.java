/*
 * Read-only category entry that exposes only its name for display.
 */
package com.evnerel.ownersapp.data;

public class IncrementTypeData {
    private String name;

    public String getName() {
        return name;
    }
}
