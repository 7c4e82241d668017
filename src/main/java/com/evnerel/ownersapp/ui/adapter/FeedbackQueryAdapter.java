/*
 * Shows feedback records as rows of repair_query_list_item, the same layout RepairQueryAdapter
 * uses. The constructor loads the feedback_type string array once. Each bind maps the record's
 * type number into that array for the title, picks the state label and background, and loads the
 * first photo.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.FeedbackQueryData;
import com.evnerel.ownersapp.util.GlideImageLoader;

/**
 * 意见反馈列表
 */
public class FeedbackQueryAdapter extends RecyclerArrayAdapter<FeedbackQueryData> {
    /**
     * Labels for feedback types, read once from resources in the constructor; a record's type
     * number 1 maps to index 0.
     */
    private String[] feedbackTypes;

    public FeedbackQueryAdapter(Context context) {
        super(context);
        feedbackTypes = context.getResources().getStringArray(R.array.feedback_type);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new FeedbackViewHolder(parent);
    }

    public class FeedbackViewHolder extends BaseViewHolder<FeedbackQueryData> {
        private ImageView imageView;
        private TextView titleView;
        private TextView descView;
        private TextView orderTimeView;
        private TextView stateView;

        public FeedbackViewHolder(ViewGroup parent) {
            super(parent, R.layout.repair_query_list_item);
            imageView = $(R.id.image);
            titleView = $(R.id.repair_title);
            descView = $(R.id.repair_desc);
            orderTimeView = $(R.id.order_time);
            stateView = $(R.id.repair_state);
        }

        @Override
        public void setData(FeedbackQueryData data) {
            super.setData(data);
            // The type is 1-based, so type 1 reads index 0. Type 0, a negative type or one above
            // the array length throws an index exception. The catch turns that into the last label
            // in the array instead of failing the bind.
            try {
                titleView.setText(feedbackTypes[data.getSuggestionType() - 1]);//意见类型
            } catch (Exception e) {
                e.printStackTrace();
                titleView.setText(feedbackTypes[feedbackTypes.length - 1]);
            }

            descView.setText(data.getRequireDesc());//意见描述
            orderTimeView.setText(data.getCreateTime());//意见提交时间

            // Only state 1 counts as done and gets the orange background; every other value,
            // including 0, shows the unfinished label on blue.
            if (data.getSuggestionState() == 1) {
                stateView.setText("已完成");
                stateView.setBackgroundResource(R.drawable.state_orange);
            } else {
                stateView.setText("未完成");//反馈状态
                stateView.setBackgroundResource(R.drawable.state_blue);
            }

            //意见图片
            String key = data.getPhotoPathList() != null && data.getPhotoPathList().size() > 0 ? data.getPhotoPathList().get(0) : "";
            // Only the first photo is shown; when the photo list is null or empty, the loader is
            // given an empty string as the key.
            GlideImageLoader.displayImage(key, imageView);
        }
    }

}
