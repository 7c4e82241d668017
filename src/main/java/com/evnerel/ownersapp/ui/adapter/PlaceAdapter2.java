/*
 * Binds place search results to rows of excellent_life_list_item, showing name, rating, address,
 * tag and distance. Every field except name and address comes from the item's detail_info object.
 * Each bind reads it without a null check, so it must be present.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PlaceData;

public class PlaceAdapter2 extends RecyclerArrayAdapter<PlaceData> {

    public PlaceAdapter2(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new PlaceViewHolder(parent);
    }

    class PlaceViewHolder extends BaseViewHolder<PlaceData> {

        private TextView nameView;
        private TextView scoreView;
        private TextView addressView;
        private TextView tagView;
        private TextView distanceView;

        public PlaceViewHolder(ViewGroup parent) {
            super(parent, R.layout.excellent_life_list_item);
            nameView = $(R.id.name);
            scoreView = $(R.id.score);
            addressView = $(R.id.address);
            tagView=$(R.id.tag);
            distanceView=$(R.id.distance);
        }

        @Override
        public void setData(PlaceData data) {
            nameView.setText(data.getName());
            // An empty or null rating clears the score view, so a reused row shows no "评分：" label.
            if (!TextUtils.isEmpty(data.getDetail_info().getOverall_rating())) {
                scoreView.setText("评分：" + data.getDetail_info().getOverall_rating());
            } else {
                scoreView.setText("");
            }
            addressView.setText(data.getAddress());
            // Tag and distance are written without checks; the distance gets a " m" suffix, so a
            // distance of 350 shows as "350 m".
            tagView.setText(data.getDetail_info().getTag());
            distanceView.setText(data.getDetail_info().getDistance()+" m");
        }
    }
}
