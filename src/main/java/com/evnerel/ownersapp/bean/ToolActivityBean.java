/*
 * Describes one tool entry: an image resource, a title, an info line and a tag, plus a target that
 * is either an activity class or a URL. It can also hold a list of ActivityBean entries, which are
 * set apart from the constructor. Instances are serializable, so they can be passed between
 * components as a whole.
 */
package com.evnerel.ownersapp.bean;

import android.app.Activity;

import java.io.Serializable;
import java.util.List;

public class ToolActivityBean  implements Serializable{

    private String info, tag, title,url;
    private int imgRes;
    /**
     * The constructor never sets this list, so it stays null until setActivityBeanList is called.
     * The reference is stored as given and returned as is, with no copy.
     */
    private List<ActivityBean> activityBeanList;
    private Class<? extends Activity> activityClass;

    /**
     * The parameters are ordered image, title, class, url, tag, info, not in field order. Swapping
     * the string arguments compiles cleanly but fills the wrong fields.
     */
    public ToolActivityBean(int imgRes, String title, Class<? extends Activity> activityClass, String url, String tag,String info) {
        this.imgRes = imgRes;
        this.title = title;
        this.activityClass = activityClass;
        this.url = url;
        this.tag = tag;
        this.info = info;
    }

    public List<ActivityBean> getActivityBeanList() {
        return activityBeanList;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    public int getImgRes() {
        return imgRes;
    }

    public String getInfo() {
        return info;
    }


    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setActivityBeanList(List<ActivityBean> activityBeanList) {
        this.activityBeanList = activityBeanList;
    }

    public void setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
