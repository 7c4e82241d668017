package com.evnerel.ownersapp.data;

/**
 * Read-only reply to a post holding the author's photo path and login name, the creation time and
 * the reply text; createTime is not parsed here.
 */
public class PostsReplyData {
    private String photoPath;
    private String loginName;
    private String createTime;
    private String replyDesc;

    public String getPhotoPath() {
        return photoPath;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getReplyDesc() {
        return replyDesc;
    }
}
