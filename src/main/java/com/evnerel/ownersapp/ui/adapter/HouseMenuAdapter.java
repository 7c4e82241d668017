/*
 * Lists houses by name and highlights the row whose name equals the name last passed to
 * setHouseName. setHouseName stores the name and rebinds all rows. Each setData then compares its
 * row's getHouseName() with the stored name, painting the main_item_bg color on a match and the
 * white_bg_selector drawable otherwise.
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

public class HouseMenuAdapter extends RecyclerArrayAdapter<HouseBean> {

    private String houseName;

    public HouseMenuAdapter(Context context) {
        super(context);
    }

    /**
     * Null or empty leaves every row unmarked. The field is stored before notifyDataSetChanged()
     * because setData compares against it.
     */
    public void setHouseName(String houseName) {
        this.houseName = houseName;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder<HouseBean> OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new HouseMenuViewHolder(parent);
    }

    public class HouseMenuViewHolder extends BaseViewHolder<HouseBean> {

        private TextView textView;
        private LinearLayout layoutItem;

        public HouseMenuViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_left_menu);

            textView = (TextView) $(R.id.text_view);
            layoutItem = (LinearLayout) $(R.id.layout_item);
        }

        @Override
        public void setData(HouseBean data) {
            super.setData(data);

            textView.setText(data.getHouseName());

            // The comparison is exact and case-sensitive, and calling equals on houseName lets a
            // row with a null name simply not match. The else branch restores the selector, so a
            // recycled row that was highlighted before loses its color.
            if(!TextUtils.isEmpty(houseName) && houseName.equals(data.getHouseName())) {
                layoutItem.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), R.color.main_item_bg, null));
            } else {
                layoutItem.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.white_bg_selector, null));
            }
        }
    }
}
