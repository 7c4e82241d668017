/*
 * Shows forum posts as rows of posts_list_item with the author's avatar, name, relative post time,
 * reply count and title. Below the title, a row shows either up to three photo thumbnails or, when
 * the post has no photos, the text description. The two are never visible together.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PostsListData;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.TimeUtil;

public class PostsListAdapter extends RecyclerArrayAdapter<PostsListData> {

    public PostsListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PostsViewHolder(parent);
    }

    class PostsViewHolder extends BaseViewHolder<PostsListData> {

        private ImageView userImage;
        private TextView postName;
        private TextView replyCountView;
        private TextView postTimeView;
        private TextView postTitleView;
        private TextView postDescView;

        /**
         * Container for the three thumbnails; hiding it hides all of them at once, which the
         * no-photo branch relies on.
         */
        private LinearLayout imageLayout;
        private ImageView imageView1;
        private ImageView imageView2;
        private ImageView imageView3;

        public PostsViewHolder(ViewGroup parent) {
            super(parent, R.layout.posts_list_item);
            userImage = $(R.id.post_user_image);
            postName = $(R.id.post_name);
            postTimeView = $(R.id.post_time);
            replyCountView = $(R.id.reply_count);
            postTitleView=$(R.id.post_title);
            postDescView = $(R.id.post_desc);
            imageLayout = $(R.id.image_layout);
            imageView1 = $(R.id.image_view1);
            imageView2 = $(R.id.image_view2);
            imageView3 = $(R.id.image_view3);
        }

        @Override
        public void setData(PostsListData data) {
            GlideImageLoader.displayAvatar(data.getPhotoPath(), userImage);
            postName.setText(data.getLoginName());
            postTimeView.setText(TimeUtil.formatRelativeTime(data.getCreateTime(), getContext()));
            replyCountView.setText(data.getReplyCount());
            postTitleView.setText(data.getPostTitle());
            // With photos, the first thumbnail is always shown, while the second and third are
            // hidden first and shown again only if the list is long enough. For example, two
            // photos show image_view1 and image_view2 and hide image_view3; photos past the third
            // are not displayed.
            if(data.getPhotoPathList()!=null&&data.getPhotoPathList().size()>0){
                imageLayout.setVisibility(View.VISIBLE);
                postDescView.setVisibility(View.GONE);
                imageView1.setVisibility(View.VISIBLE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                GlideImageLoader.displayImage(data.getPhotoPathList().get(0),imageView1);
                if(data.getPhotoPathList().size()>1){
                    imageView2.setVisibility(View.VISIBLE);
                    GlideImageLoader.displayImage(data.getPhotoPathList().get(1),imageView2);
                }
                if(data.getPhotoPathList().size()>2){
                    imageView3.setVisibility(View.VISIBLE);
                    GlideImageLoader.displayImage(data.getPhotoPathList().get(2),imageView3);
                }
            }else {
                imageLayout.setVisibility(View.GONE);
                postDescView.setVisibility(View.VISIBLE);
                postDescView.setText(data.getPostDesc());
            }

        }
    }
}
