/*
 * Binds a list of ActivityBean items to rows of the express_list_item layout, one row per item.
 * OnCreateViewHolder makes a holder that finds its image and name views once, and setData fills
 * both views on every bind.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.ActivityBean;

public class ActivityAdapter extends RecyclerArrayAdapter<ActivityBean> {

    public ActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActivityViewHolder(parent);
    }

    public class ActivityViewHolder extends BaseViewHolder<ActivityBean> {

        private ImageView expressImage;
        private TextView expressName;

        public ActivityViewHolder(ViewGroup parent) {
            super(parent, R.layout.express_list_item);
            expressImage = $(R.id.express_image);
            expressName = $(R.id.express_name);
        }

        /**
         * The image comes from a local drawable resource id and is set directly, rather than
         * loaded from a URL through GlideImageLoader as the photo-showing adapters here do.
         */
        @Override
        public void setData(ActivityBean data) {
            super.setData(data);
            expressName.setText(data.getName());
            expressImage.setImageResource(data.getImageRes());
        }
    }
}
