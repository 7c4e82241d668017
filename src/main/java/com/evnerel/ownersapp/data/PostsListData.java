/*
 * Holds one post as shown in a list: its id, the author's name, login and id, a leading photo plus
 * the full photo list, the reply count, title, description, creation time and a type code. It is
 * Serializable, with plain getters and setters that each touch only their own field.
 */
package com.evnerel.ownersapp.data;

import java.io.Serializable;
import java.util.List;

public class PostsListData implements Serializable {
    private String id;//帖子id
    private String ownerName;//用户名称
    /**
     * photoPath and photoPathList are set separately. Nothing ties photoPath to the first element
     * of the list, so replacing the list leaves photoPath unchanged.
     */
    private String photoPath;//首张头像
    private List<String> photoPathList;//图片列表
    /**
     * replyCount is text, so it must be parsed before any arithmetic or numeric sorting.
     */
    private String replyCount;//回复数
    private String postTitle;//帖子标题
    private String createTime;//创建时间
    /**
     * postType shares its code list with NoticeData.noticeType. When unset it is 0, which is the
     * topic code.
     */
    private int postType;//	0为话题，1为车辆，2为房屋，3为投诉和建议, 4系统通知, 5摇号, 6停车场车位续期,7活动报名,8活动拼车,9待物业确认订单通知
    private String ownerId;
    private String postDesc;
    private String loginName;
    public String getCreateTime() {
        return createTime;
    }

    public String getId() {
        return id;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public List<String> getPhotoPathList() {
        return photoPathList;
    }

    public String getPostDesc() {
        return postDesc;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public int getPostType() {
        return postType;
    }

    public String getReplyCount() {
        return replyCount;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public void setPhotoPathList(List<String> photoPathList) {
        this.photoPathList = photoPathList;
    }

    public void setPostDesc(String postDesc) {
        this.postDesc = postDesc;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public void setReplyCount(String replyCount) {
        this.replyCount = replyCount;
    }
}
