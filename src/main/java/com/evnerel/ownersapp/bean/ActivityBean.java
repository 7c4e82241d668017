/*
 * Describes one entry that has a name and an image resource. It can also carry a URL, an activity
 * class to launch, or both. No field is required, so the reader must check which one is set.
 */
package com.evnerel.ownersapp.bean;

import android.app.Activity;

public class ActivityBean {
    private String name;
    private int imageRes;
    private String url;
    private int fareType;
    /**
     * The bound limits this to Activity subclasses, so the value can go straight into an explicit
     * Intent.
     */
    private Class<? extends Activity> activityClass;

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public int getFareType() {
        return fareType;
    }

    public int getImageRes() {
        return imageRes;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public void setFareType(int fareType) {
        this.fareType = fareType;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
