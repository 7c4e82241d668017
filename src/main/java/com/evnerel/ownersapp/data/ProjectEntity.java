/*
 * Holds a project's basic facts: id, name, contact phone, creation time and two area figures. All
 * are strings, so area and usedArea must be parsed before comparison or arithmetic, and each stays
 * null until its setter runs.
 */
package com.evnerel.ownersapp.data;

public class ProjectEntity {
    /**
     * area and usedArea are set independently, and nothing here checks one against the other.
     */
    private String  area;
    private String createTime;
    private String id;
    private String projectName;
    private String telephone;
    private String usedArea;

    public String getArea() {
        return area;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getUsedArea() {
        return usedArea;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setUsedArea(String usedArea) {
        this.usedArea = usedArea;
    }
}
