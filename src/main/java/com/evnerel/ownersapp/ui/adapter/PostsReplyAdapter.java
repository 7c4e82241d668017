/*
 * Shows replies to a post as rows of posts_reply_item, each with the replier's avatar, name,
 * creation time formatted relative to now by TimeUtil, and the reply text. The holder finds its
 * four views once, and setData overwrites all of them on every bind, so no field needs resetting.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PostsReplyData;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.TimeUtil;

public class PostsReplyAdapter extends RecyclerArrayAdapter<PostsReplyData> {

    public PostsReplyAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReplyViewHolder(parent);
    }

    class ReplyViewHolder extends BaseViewHolder<PostsReplyData> {

        private ImageView userImage;
        private TextView replyName;
        private TextView replyTimeView;
        private TextView replyDescView;

        public ReplyViewHolder(ViewGroup parent) {
            super(parent, R.layout.posts_reply_item);
            userImage = $(R.id.reply_user_image);
            replyName = $(R.id.reply_name);
            replyTimeView = $(R.id.reply_time);
            replyDescView = $(R.id.reply_desc);
        }

        @Override
        public void setData(PostsReplyData data) {
            // The avatar goes through GlideImageLoader.displayAvatar, the same call
            // PostsListAdapter uses for post authors, so both lists load profile pictures the same
            // way.
            GlideImageLoader.displayAvatar(data.getPhotoPath(), userImage);
            replyName.setText(data.getLoginName());
            replyTimeView.setText(TimeUtil.formatRelativeTime(data.getCreateTime(),getContext()));
            replyDescView.setText(data.getReplyDesc());
        }
    }
}
