/*
 * Lists places, each row showing a name, an address, a tag and a distance read from the place's
 * nested detail info. The holder's setData fills these views and hides the score view on every
 * bind.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.PlaceData;

public class PlaceAdapter extends RecyclerArrayAdapter<PlaceData> {
    public PlaceAdapter(Context context) {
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
            nameView = (TextView) $(R.id.name);
            scoreView = (TextView) $(R.id.score);
            addressView = (TextView) $(R.id.address);
            tagView = (TextView) $(R.id.tag);
            distanceView = (TextView) $(R.id.distance);
        }

        @Override
        public void setData(PlaceData data) {
            nameView.setText(data.getName());

            // The score view is always hidden, so no place in this list shows a score.
            scoreView.setVisibility(View.GONE);

            addressView.setText(data.getAddress());
            // Tag and distance both come from getDetail_info(), so that object must be non-null
            // for every place bound here.
            tagView.setText(data.getDetail_info().getTag());
            // The distance is followed by "m", so a distance of 350 shows as "350m".
            distanceView.setText(data.getDetail_info().getDistance() + "m");
        }
    }
}
