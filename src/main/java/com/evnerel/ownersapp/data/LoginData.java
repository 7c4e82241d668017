/*
 * Mutable owner profile in which every value is a String, so no date, code or number checks happen
 * here. Most fields have setters and can be edited after parsing, but projectId, addressId and
 * entity have getters only, so they change only when a reply is parsed again.
 */
package com.evnerel.ownersapp.data;

/**
 * Owner record from interface_login / interface_owner (Gson; JSON names = field names). entity is the
 * bound house, if any.
 */
public class LoginData {
    /**
     * Server-assigned owner key, kept as text and never parsed, so whatever format the server
     * sends is preserved.
     */
    private String id;
    private String loginName;
    private String mobile;
    /**
     * Raw text; code that shows or compares birth dates must parse it itself.
     */
    private String birthTime;
    private String photoPath;
    private String ownerName;
    /**
     * Raw text as well; no mapping of codes to labels happens in this class.
     */
    private String sex;
    private String city;
    private String roomNumber;
    /**
     * A String code that this class does not interpret.
     */
    private String ownerType;
    private String building;
    private String projectName;
    private String projectId;
    private String addressId;
    /**
     * Nested ProjectData left null when the reply carries no bound house, so check it before
     * reading any project field.
     */
    private ProjectData entity;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(String birthTime) {
        this.birthTime = birthTime;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public String getOwnerType() {
        return ownerType;
    }

    public void setOwnerType(String ownerType) {
        this.ownerType = ownerType;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * No setter exists, so projectId is filled only by deserialization.
     */
    public String getProjectId() {
        return projectId;
    }

    public String getAddressId() {
        return addressId;
    }

    public ProjectData getEntity() {
        return entity;
    }
}
