/*
 * Describes one project binding for an owner: the project ids and name, the bind status, and the
 * room's place by province, city, building, unit, floor and room number. Where a level has one,
 * its guid is stored alongside. All fields are strings, and the class only stores and returns
 * them.
 */
package com.evnerel.ownersapp.data;

public class ProjectData {
    private String id;
    /**
     * projectId and projectGuid are both kept and never related here, so callers must pick one and
     * use it consistently.
     */
    private String projectId;
    private String projectName;
    /**
     * isBind is a String holding a digit code, so checks compare text; for example,
     * "1".equals(getIsBind()) tests for success. An unset value is null, not "0".
     */
    private String isBind;// 0: 未验证; 1: 成功, 3: 审核中, 4: 失败
    /**
     * Each place level has a display value (building, unit, roomNumber) and a separate guid
     * (buildingGuid, unitGuid, roomNumberGuid). Each setter changes only its own field, so a value
     * and its guid can fall out of step.
     */
    private String roomNumberGuid;
    private String unitGuid;
    private String buildingGuid;//	楼宇ID
    private String ownerId;
    private String roomNumber;
    private String projectGuid;
    private String unit;
    private String building;
    private String city;
    private String floor;
    private String province;


    public String getBuilding() {
        return building;
    }

    public String getBuildingGuid() {
        return buildingGuid;
    }

    public String getCity() {
        return city;
    }

    public String getFloor() {
        return floor;
    }

    public String getId() {
        return id;
    }

    public String getIsBind() {
        return isBind;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getProjectGuid() {
        return projectGuid;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getProvince() {
        return province;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getRoomNumberGuid() {
        return roomNumberGuid;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitGuid() {
        return unitGuid;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setBuildingGuid(String buildingGuid) {
        this.buildingGuid = buildingGuid;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsBind(String isBind) {
        this.isBind = isBind;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setProjectGuid(String projectGuid) {
        this.projectGuid = projectGuid;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRoomNumber(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    public void setRoomNumberGuid(String roomNumberGuid) {
        this.roomNumberGuid = roomNumberGuid;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitGuid(String unitGuid) {
        this.unitGuid = unitGuid;
    }
}
