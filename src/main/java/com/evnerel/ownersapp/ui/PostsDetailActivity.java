/*
 * Shows one forum post as the list header, its replies as the list rows, and an input for posting
 * a new reply. The post comes from the "postsData" extra and is read by the header holder, by
 * loadReplies and by sendComment. It must therefore be set in onCreate before initViews and the
 * first load. Refresh, load more, the load-more error view and a successful comment all call
 * loadReplies, which replaces the whole reply list rather than appending a page.
 */
package com.evnerel.ownersapp.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PostsListData;
import com.evnerel.ownersapp.data.PostsReplyData;
import com.evnerel.ownersapp.ui.adapter.PostsReplyAdapter;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.TimeUtil;
import com.evnerel.ownersapp.util.http.JsonModelParser;
import com.evnerel.ownersapp.util.http.ResultCallback;
import com.evnerel.ownersapp.util.http.VolleyStringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 帖子详情、评论
 */
public class PostsDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener
        , View.OnClickListener {

    private PostsReplyAdapter replyAdapter;
    private PostsListData postsData;

    private EasyRecyclerView postsList;
    private Button commentSendButton;
    private EditText commentInput;
    /**
     * Display names for the post types, read once in onCreate from the posts_type array and
     * indexed by postType minus one.
     */
    private String[] postTypes;

    /**
     * Binds the post's own fields into the header view. A new holder is built each time the
     * adapter binds the header.
     */
    class PostHeaderHolder extends RecyclerView.ViewHolder {

        private ImageView avatar;
        private TextView title, sortName, replyCount, replyName, replyTime, replyDesc;
        private LinearLayout imageLayout;

        public PostHeaderHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.posts_title);
            sortName = itemView.findViewById(R.id.posts_sort);
            replyCount = itemView.findViewById(R.id.reply_count);
            avatar = itemView.findViewById(R.id.reply_user_image);
            replyName = itemView.findViewById(R.id.reply_name);
            replyTime = itemView.findViewById(R.id.reply_time);
            replyDesc = itemView.findViewById(R.id.reply_desc);
            imageLayout = itemView.findViewById(R.id.image_layout);

        }

        public void bind() {

            title.setText(postsData.getPostTitle());
            // postType is treated as 1-based, so type 1 shows postTypes[0]. A type of 0, or one
            // past the array length, throws ArrayIndexOutOfBoundsException.
            sortName.setText(postTypes[postsData.getPostType() - 1]);
            replyCount.setText(postsData.getReplyCount());

            GlideImageLoader.displayAvatar(postsData.getPhotoPath(), avatar);

            replyName.setText(postsData.getLoginName());
            replyTime.setText(TimeUtil.formatRelativeTime(postsData.getCreateTime(), PostsDetailActivity.this));
            replyDesc.setText(postsData.getPostDesc());

            // Old images are removed first, because the header can be bound again, for example
            // after a refresh, and would otherwise gain a duplicate set.
            imageLayout.removeAllViews();
            if (postsData.getPhotoPathList() != null) {
                for (int j = 0; j < postsData.getPhotoPathList().size(); j++) {

                    ImageView imageView = new ImageView(PostsDetailActivity.this);

                    // Each image spans the full width, with a dp10 top margin and dp25 side
                    // margins taken from the dimension resources.
                    int top = (int) getResources().getDimension(R.dimen.dp10);
                    int side = (int) getResources().getDimension(R.dimen.dp25);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    imageView.setLayoutParams(params);

                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    params.topMargin = top;
                    params.leftMargin = side;
                    params.rightMargin = side;

                    com.bumptech.glide.DrawableTypeRequest<String> request = com.bumptech.glide.Glide.with(PostsDetailActivity.this)
                            .load(postsData.getPhotoPathList().get(j));
                    request.centerCrop();
                    request.into(imageView);

                    imageLayout.addView(imageView);

                    // Copied into a final local so each click listener keeps the index of its own
                    // image. ViewImageActivity receives that index as the starting position,
                    // together with the whole path list.
                    final int position = j;
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(PostsDetailActivity.this, ViewImageActivity.class);
                            // The cast requires getPhotoPathList to return an ArrayList; any other
                            // List type throws ClassCastException on tap.
                            intent.putStringArrayListExtra("imgPaths", (ArrayList<String>) postsData.getPhotoPathList());
                            intent.putExtra("position", position);
                            startActivityForResult(intent, 10101);
                        }
                    });
                }
            }

        }

    }

    //加载评论信息
    private void loadReplies() {
        //interface_reply_query

        Map<String, Object> params = new HashMap<>();
        // The post id is the only parameter, with no page value, so each call fetches the same
        // full reply set.
        params.put("postId", postsData.getId());
        VolleyStringRequest request = new VolleyStringRequest(PostsDetailActivity.this, true,
                "http://203.0.113.17:1195/kycus-service/content/interface_reply_query.shtml", new ResultCallback<String>(this) {
            @Override
            protected void showToast(String errorMsg) {
                super.showToast(errorMsg);
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);

                JsonModelParser<PostsReplyData> parser = new JsonModelParser<>(PostsReplyData.class);
                //清空之前的数据
                replyAdapter.clear();
                //设置新的数据
                replyAdapter.addAll(parser.parseArrayByKey(result, "data"));
                // Each load already holds every reply, so stopMore ends the load-more footer
                // instead of waiting for another page.
                replyAdapter.stopMore();

            }
        });
        request.withParams(params);
        sendRequest(request);

    }

    private void initViews() {

        postsList = findViewById(R.id.posts_list);
        commentInput = findViewById(R.id.comment_input);
        commentSendButton = findViewById(R.id.comment_send);

        commentSendButton.setOnClickListener(this);

        postsList.setLayoutManager(new LinearLayoutManager(this));
        replyAdapter = new PostsReplyAdapter(this);
        postsList.setAdapterWithProgress(replyAdapter);

        //评论加载更多
        replyAdapter.setMore(R.layout.layout_load_more, new RecyclerArrayAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loading more reruns the full query, which clears and refills the list.
                loadReplies();
            }
        });

        postsList.setRefreshListener(this);
        // Tapping the load-more error footer retries the same full reload.
        replyAdapter.setError(R.layout.layout_loadmore_error)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadReplies();
                    }
                });

        replyAdapter.addHeader(new RecyclerArrayAdapter.ItemView() {
            @Override
            public View onCreateView(ViewGroup parent) {
                return LayoutInflater.from(parent.getContext()).inflate(R.layout.posts_detail_header, parent, false);
            }

            @Override
            public void onBindView(View headerView) {
                // Runs on every header bind, so the header always shows postsData as it is at that
                // moment.
                new PostHeaderHolder(headerView).bind();
            }
        });

    }

    @Override
    public void onRefresh() {
        loadReplies();
    }


    //发送评论
    private void sendComment() {
        //interface_reply.shtml
        hideKeyboard(commentInput);
        String content = commentInput.getText().toString().trim();
        // Text that is blank after trimming is ignored, but the keyboard has already been hidden
        // by then.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        final ProgressDialog progressDialog = new ProgressDialog(PostsDetailActivity.this);
        progressDialog.setMessage("评论发送中...");
        // The user cannot cancel the dialog, so the dismiss in hideLoading is the only way it
        // closes.
        progressDialog.setCancelable(false);
        progressDialog.show();

        Map<String, Object> params = new HashMap<>();
        params.put("postId", postsData.getId());
        params.put("replyDesc", content);

        VolleyStringRequest request = new VolleyStringRequest(PostsDetailActivity.this, true,
                "http://203.0.113.17:1195/kycus-service/content/interface_reply.shtml", new ResultCallback<String>(this) {
            @Override
            public void hideLoading() {
                super.hideLoading();
                progressDialog.dismiss();
            }

            @Override
            protected void onSuccess(String url, String result) {
                super.onSuccess(url, result);
                PostsDetailActivity.this.showToast("发送成功!");
                //清空内容
                commentInput.setText("");

                // After a successful send the input is emptied and the replies are reloaded, which
                // is how the new comment shows up in the list.
                PostsDetailActivity.this.onRefresh();
            }

        });
        request.withParams(params);
        sendRequest(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comment_send:
                //发表评论
                sendComment();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_detail);

        postsData = (PostsListData) getIntent().getSerializableExtra("postsData");
        // Loaded before initViews so the header holder can index into it on its first bind.
        postTypes = getResources().getStringArray(R.array.posts_type);

        showToolbarTitle("帖子详情");

        initViews();

        // The first reply load starts at once, and the list shows its progress view until the
        // reply arrives.
        loadReplies();

    }

}
