/*
 * Holds one person linked to a room: an id, a name, a mobile number, the room's guid and a person
 * type. Every field stays null until it is set, and there are no constructors or checks.
 */
package com.evnerel.ownersapp.bean;

public class HouseholdBean {
    private String id, personName, mobile, roomNumberGuid;
    /**
     * It is Integer rather than int, so a missing type is null; unboxing it unchecked throws.
     */
    private Integer personType;

    public String getId() {
        return id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getPersonName() {
        return personName;
    }

    public Integer getPersonType() {
        return personType;
    }

    public String getRoomNumberGuid() {
        return roomNumberGuid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public void setPersonType(Integer personType) {
        this.personType = personType;
    }

    public void setRoomNumberGuid(String roomNumberGuid) {
        this.roomNumberGuid = roomNumberGuid;
    }
}
