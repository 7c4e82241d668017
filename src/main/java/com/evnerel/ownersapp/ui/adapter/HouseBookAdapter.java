/*
 * Lists bookable rooms as rows of item_house_book: name, room type, rentable duration, price with
 * its unit, a meal badge and a photo. Each bind rewrites every view, sets the badge's visibility
 * both ways and falls back to a placeholder image, so a recycled row carries nothing over from the
 * room it showed before.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.HouseBookData;
import com.evnerel.ownersapp.util.GlideImageLoader;

public class HouseBookAdapter extends RecyclerArrayAdapter<HouseBookData> {

    public HouseBookAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new HouseBookViewHolder(parent);
    }

    class HouseBookViewHolder extends BaseViewHolder<HouseBookData> {

        private ImageView imageView;
        private TextView titleView;
        private TextView typeView;
        private TextView timeView;
        private TextView priceView;
        private TextView mealView;
        private TextView priceUnitView;

        public HouseBookViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_house_book);
            imageView = $(R.id.img);
            titleView = $(R.id.txt_title);
            typeView = $(R.id.txt_type);
            timeView = $(R.id.txt_time);
            priceView = $(R.id.txt_price);
            mealView = $(R.id.txt_meal);
            priceUnitView = $(R.id.txt_price_unit);
        }

        @Override
        public void setData(HouseBookData data) {
            titleView.setText(data.getRoomName());
            typeView.setText("房间类型：" + data.getRoomTypeName());
            // One unit string drives both the duration and the price unit: unitTime 1 means hours
            // and any other value means days. For example, unitTime 2 with duration 3 shows
            // "可租用时间：3天" and the unit "元/天".
            String unitStr;
            if (data.getUnitTime() == 1) {
                unitStr = "小时";
            } else {
                unitStr = "天";
            }
            timeView.setText("可租用时间：" + data.getDuration() + unitStr);
            priceView.setText(data.getRental());
            priceUnitView.setText("元/" + unitStr);
            // The meal label is shown only for rooms that include a meal and is hidden otherwise,
            // so it is never left visible from a previous bind.
            if (data.isMeal()) {
                mealView.setVisibility(View.VISIBLE);
            } else {
                mealView.setVisibility(View.GONE);
            }
            // The image is loaded only when at least one file exists, and only the first file's
            // URL is used. With no files, the placeholder is shown, so a reused row never keeps
            // the previous room's photo.
            if (data.getFiles() != null && !data.getFiles().isEmpty()) {
                GlideImageLoader.displayImage(data.getFiles().get(0).getPfUrl(), imageView);
            } else {
                // Clearing the view in Glide first cancels any load still running for it, so an
                // image requested by an earlier bind cannot arrive after the placeholder and
                // replace it.
                Glide.clear(imageView);
                imageView.setImageResource(R.drawable.placeholder);
            }
        }
    }
}
