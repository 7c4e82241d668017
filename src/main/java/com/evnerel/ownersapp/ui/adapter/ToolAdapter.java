/*
 * Shows ToolActivityBean items as grid cells with a background image resource and a title. Taps on
 * a cell's info area are reported to one OnToolClickListener, which receives the tapped bean
 * itself. ToolPagerAdapter builds one of these per page and listens to it.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.ToolActivityBean;

public class ToolAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<ToolActivityBean> {
    private OnToolClickListener listener;

    public ToolAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ToolViewHolder(parent);
    }

    public class ToolViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<ToolActivityBean> {

        private LinearLayout infoLayout;
        private ImageView backgroundImage;
        private TextView nameText;

        public ToolViewHolder(ViewGroup itemView) {
            super(itemView, R.layout.item_tools);
            infoLayout = (LinearLayout) $(R.id.layout_info);
            backgroundImage = (ImageView) $(R.id.img_bg);
            nameText = (TextView) $(R.id.txt_name);
            TextView countText = (TextView) $( R.id.txt_count);
        }

        @Override
        public void setData(final ToolActivityBean tool) {
            super.setData(tool);
            // getImgRes goes to setImageResource, so it must be a drawable resource id.
            backgroundImage.setImageResource(tool.getImgRes());
            nameText.setText(tool.getTitle());
            infoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onToolClick(tool);
                    }
                }
            });
        }
    }

    /**
     * Read when tapped, so setting it after items are added still works.
     */
    public void setListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    public interface OnToolClickListener {
        void onToolClick(ToolActivityBean tool);
    }
}
