/*
 * Shows one notice passed in the "NoticeData" extra: its title, an HTML body whose images are
 * handled by HtmlImageGetter, and a header image loaded through GlideImageLoader, with the toolbar
 * title taken from the "title" extra.
 */
package com.evnerel.ownersapp.ui;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.NoticeData;
import com.evnerel.ownersapp.ui.base.BaseActivity;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.HtmlImageGetter;

/**
 * 消息详情
 */

public class MessageActivity extends BaseActivity {

    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;

    private void showNotice() {
        NoticeData noticeData = (NoticeData) getIntent().getSerializableExtra("NoticeData");
        // A missing extra closes the screen with a toast before any view is bound, so the view
        // fields stay null.
        if (noticeData == null) {
            showToast("参数传递错误");
            finish();
            return;
        }

        titleView = (TextView) findViewById(R.id.title);
        imageView = (ImageView) findViewById(R.id.image_view);
        contentView = (TextView) findViewById(R.id.content);

        titleView.setText(noticeData.getNoticeTitle());
        // A null tag handler makes Html.fromHtml drop tags it does not support, while images in
        // the body go through HtmlImageGetter.
        contentView.setText(Html.fromHtml(noticeData.getNoticeDesc(),
                new HtmlImageGetter(contentView, noticeData.getNoticeDesc(), this), null));
        GlideImageLoader.displayDetailImage(noticeData.getPhotoPath(), imageView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_layout);
        showToolbarTitle(getIntent().getStringExtra("title"));
        showNotice();
    }
}
