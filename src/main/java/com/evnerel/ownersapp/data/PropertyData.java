/*
 * Stores four strings (id, ptyGuid, bulterName and telephone) with plain accessors. Each is null
 * until set, and the getters return exactly what was stored.
 */
package com.evnerel.ownersapp.data;

public class PropertyData {
    private String id;
    private String ptyGuid;
    /**
     * The field and both of its accessors are spelled bulterName, so renaming only one of them
     * breaks the getter and setter pairing.
     */
    private String bulterName;
    private String telephone;

    public String getBulterName() {
        return bulterName;
    }

    public String getId() {
        return id;
    }

    public String getPtyGuid() {
        return ptyGuid;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setBulterName(String bulterName) {
        this.bulterName = bulterName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPtyGuid(String ptyGuid) {
        this.ptyGuid = ptyGuid;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }
}
