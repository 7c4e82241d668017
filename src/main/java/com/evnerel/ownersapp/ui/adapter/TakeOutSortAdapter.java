/*
 * Lists take-out categories by name and colors the one at the selected position with colorPrimary
 * and all others black. setSelectedPosition stores the index and rebinds every row, and each
 * setData compares its getAdapterPosition() with it.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.TakeOutGoodsData;

public class TakeOutSortAdapter extends RecyclerArrayAdapter<TakeOutGoodsData> {

    /**
     * Defaults to 0, so before any call the row at adapter position 0 is highlighted; an index
     * that matches no row highlights none.
     */
    private int selectedPosition;

    public TakeOutSortAdapter(Context context) {
        super(context);
    }

    /**
     * setData compares selectedPosition with getAdapterPosition(), so the value is stored before
     * notifyDataSetChanged().
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder<TakeOutGoodsData> OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new TakeOutSortViewHolder(parent);
    }

    class TakeOutSortViewHolder extends BaseViewHolder<TakeOutGoodsData> {

        private TextView categoryText;

        public TakeOutSortViewHolder(ViewGroup parent) {
            super(parent, R.layout.take_out_sort_item);

            categoryText = (TextView) $(R.id.tv_sort);
        }

        @Override
        public void setData(TakeOutGoodsData data) {
            super.setData(data);

            categoryText.setText(data.getCategoryName());
            // Both branches set a color so a recycled holder drops its old highlight; with
            // selectedPosition 2, only the row at adapter position 2 gets colorPrimary.
            if(selectedPosition == getAdapterPosition()) {
                categoryText.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                categoryText.setTextColor(getContext().getResources().getColor(R.color.black));
            }
        }
    }
}
