/*
 * Carries one notice: ids, title, description, cover image path, link path and a type code. It is
 * Serializable so a whole notice can be passed on intact, and each getter and setter only reads or
 * writes its matching field.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;

public class NoticeData implements Serializable {
    private String id;  //ID
    /**
     * tskid is stored separately from id. The class never relates the two, so callers must choose
     * which one to use.
     */
    private String tskid;   //专用ID
    private String createTime;  //创建时间
    private String noticeTitle; //通知标题
    private String noticeDesc;  //通知描述
    /**
     * noticeType uses the same code list as PostsListData.postType, so one mapping of codes serves
     * both. An unset value is 0, the topic code.
     */
    private int noticeType; //	类型   0为话题，1为车辆，2为房屋，3为投诉和建议, 4系统通知, 5摇号, 6停车场车位续期,7活动报名,8活动拼车,9待物业确认订单通知
    private String photoPath;   //封面
    private String urlPath; //链接

    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getNoticeDesc() {
        return noticeDesc;
    }

    public String getNoticeTitle() {
        return noticeTitle;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public String getTskid() {
        return tskid;
    }

    public String getUrlPath() {
        return urlPath;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setNoticeDesc(String noticeDesc) {
        this.noticeDesc = noticeDesc;
    }

    public void setNoticeTitle(String noticeTitle) {
        this.noticeTitle = noticeTitle;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setTskid(String tskid) {
        this.tskid = tskid;
    }

    public void setUrlPath(String urlPath) {
        this.urlPath = urlPath;
    }
}
