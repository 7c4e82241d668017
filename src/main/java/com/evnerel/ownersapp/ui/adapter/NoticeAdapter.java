/*
 * Shows each NoticeData as a row with its description rendered from HTML and its photo loaded
 * through GlideImageLoader.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.NoticeData;
import com.evnerel.ownersapp.util.GlideImageLoader;
import com.evnerel.ownersapp.util.HtmlImageGetter;

public class NoticeAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<NoticeData> {

    public NoticeAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new NoticeViewHolder(parent);
    }

    public class NoticeViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<NoticeData> {
        private ImageView imageView;
        private TextView contentText;

        public NoticeViewHolder(ViewGroup parent) {
            super(parent, R.layout.main_community_list_item);
            imageView = (ImageView) $(R.id.image);
            contentText = (TextView) $(R.id.content);
        }

        @Override
        public void setData(NoticeData data) {
            // Html.fromHtml passes the img tags in the markup to HtmlImageGetter, which is given
            // the TextView and the raw HTML. The null tag handler means unknown tags get no custom
            // handling.
            contentText.setText(Html.fromHtml(data.getNoticeDesc(), new HtmlImageGetter(contentText, data.getNoticeDesc(), getContext()), null));
            GlideImageLoader.displayImage(data.getPhotoPath(), imageView);
        }
    }
}
