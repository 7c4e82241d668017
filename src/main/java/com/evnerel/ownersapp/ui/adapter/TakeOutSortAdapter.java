package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.d.a_2;
import com.jude.easyrecyclerview.d.d_2;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.TakeOutGoodsData;

public class TakeOutSortAdapter extends d_2<TakeOutGoodsData> {

    /**
     * Starts at 0, so the first category is highlighted until this is set.
     */
    private int selectedPosition;

    public TakeOutSortAdapter(Context context) {
        super(context);
    }

    /**
     * N compares selectedPosition with j(), so the value is stored before g().
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        g();
    }

    @Override
    public a_2<TakeOutGoodsData> x(ViewGroup parent, int viewType) {
        return new TakeOutSortViewHolder(parent);
    }

    class TakeOutSortViewHolder extends a_2<TakeOutGoodsData> {

        private TextView categoryText;

        public TakeOutSortViewHolder(ViewGroup parent) {
            super(parent, R.layout.take_out_sort_item);

            categoryText = (TextView) L(R.id.tv_sort);
        }

        @Override
        public void N(TakeOutGoodsData data) {
            super.N(data);

            categoryText.setText(data.getCategoryName());
            // Both branches set a colour, so at most one row shows the primary colour.
            if(selectedPosition == j()) {
                categoryText.setTextColor(M().getResources().getColor(R.color.colorPrimary));
            } else {
                categoryText.setTextColor(M().getResources().getColor(R.color.black));
            }
        }
    }
}
