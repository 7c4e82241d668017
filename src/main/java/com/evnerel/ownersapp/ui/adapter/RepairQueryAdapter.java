/*
 * Shows repair requests as rows of repair_query_list_item, the layout FeedbackQueryAdapter also
 * uses. The constructor loads the repair_state string array once. Each bind fills the type name,
 * description and order time, uses the state number as an index into that array for the label,
 * picks a background by state, and loads the first photo.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.RepairQueryData;
import com.evnerel.ownersapp.util.GlideImageLoader;

/**
 * 报修列表
 */
public class RepairQueryAdapter extends RecyclerArrayAdapter<RepairQueryData> {
    /**
     * Labels indexed directly by state number starting at 0, unlike the 1-based feedback types.
     */
    private String[] repairStates;

    public RepairQueryAdapter(Context context) {
        super(context);
        repairStates = context.getResources().getStringArray(R.array.repair_state);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new RepairQueryViewHolder(parent);
    }

    public class RepairQueryViewHolder extends BaseViewHolder<RepairQueryData> {
        private ImageView imageView;//标题的图形
        private TextView titleView;//标题
        private TextView descView;//标题描述
        private TextView orderTimeView;//提交时间
        private TextView stateView;//状态

        public RepairQueryViewHolder(ViewGroup parent) {
            super(parent, R.layout.repair_query_list_item);
            imageView = $(R.id.image);
            titleView = $(R.id.repair_title);
            descView = $(R.id.repair_desc);
            orderTimeView = $(R.id.order_time);
            stateView = $(R.id.repair_state);
        }

        @Override
        public void setData(RepairQueryData data) {
            super.setData(data);
            titleView.setText(data.getRepairTypeName());//报修标题
            descView.setText(data.getRequireDesc());//报修描述
            orderTimeView.setText(data.getOrderTime());//报修提交时间


            // The state number is used as a 0-based index with no bounds check. The background
            // follows it: 5 is orange, anything below 5 is blue, anything above is red. State 3,
            // for example, shows repairStates[3] on blue.
            stateView.setText(repairStates[data.getRepairState()]);//报修状态
            if (data.getRepairState() == 5) {
                stateView.setBackgroundResource(R.drawable.state_orange);
            } else if (data.getRepairState() < 5) {
                stateView.setBackgroundResource(R.drawable.state_blue);
            } else {
                stateView.setBackgroundResource(R.drawable.state_red);
            }

            //报修图片
            String key = data.getPhotoPathList() != null && data.getPhotoPathList().size() > 0 ? data.getPhotoPathList().get(0) : "";
            // Only the first photo is shown; when the photo list is null or empty, the loader gets
            // an empty string as the key.
            GlideImageLoader.displayImage(key, imageView);
        }
    }

}
