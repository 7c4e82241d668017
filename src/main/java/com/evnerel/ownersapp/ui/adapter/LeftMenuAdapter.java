/*
 * Binds HouseBean items as left-menu rows and marks the row whose name matches the value passed to
 * setHouseName. setHouseName stores the name and requests a full rebind. Each setData then checks
 * its row's house name against the stored name, using the main_item_bg color for a match and the
 * white_bg_selector drawable for the rest.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.bean.HouseBean;

public class LeftMenuAdapter extends RecyclerArrayAdapter<HouseBean> {

    private String houseName;

    public LeftMenuAdapter(Context context) {
        super(context);
    }

    /**
     * Null or empty marks no row. setData reads houseName, so notifyDataSetChanged() comes after
     * the assignment.
     */
    public void setHouseName(String houseName) {
        this.houseName = houseName;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder<HouseBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new LeftMenuViewHolder(parent);
    }

    public class LeftMenuViewHolder extends BaseViewHolder<HouseBean> {

        private TextView textView;
        private LinearLayout layoutItem;

        public LeftMenuViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_left_menu);

            textView = (TextView) $(R.id.text_view);
            layoutItem = (LinearLayout) $(R.id.layout_item);
        }

        @Override
        public void setData(HouseBean data) {
            super.setData(data);

            textView.setText(data.getHouseName());

            // Matching uses exact string equality. Both branches set a background, so a recycled
            // row never keeps its previous highlight: with houseName "A", row A gets the color and
            // row B the selector.
            if(!TextUtils.isEmpty(houseName) && houseName.equals(data.getHouseName())) {
                layoutItem.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.main_item_bg, null));
            } else {
                layoutItem.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.white_bg_selector, null));
            }
        }
    }
}
