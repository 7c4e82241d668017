/*
 * Read-only product entry for display: id, name, image reference, introduction and charge
 * standard, all returned as stored strings, with no parsing of prices or amounts.
 */
package com.evnerel.ownersapp.data;

public class IncrementProductItem {
    private String id;
    private String name;
    private String image;
    private String introduction;
    private String chargeStandard;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getChargeStandard() {
        return chargeStandard;
    }
}
