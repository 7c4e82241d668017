/*
 * Shows each ProjectData as one row of the item_my_house layout, with the project, building, unit,
 * floor and room joined into a single line of text.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.ProjectData;

public class HouseAdapter extends com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<ProjectData> {

    public HouseAdapter(Context context) {
        super(context);
    }

    @Override
    public com.jude.easyrecyclerview.adapter.BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new HouseViewHolder(parent);
    }

    class HouseViewHolder extends com.jude.easyrecyclerview.adapter.BaseViewHolder<ProjectData> {

        private TextView houseText;

        public HouseViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_house);
            houseText = (TextView) $(R.id.tv_house);
        }

        @Override
        public void setData(ProjectData data) {
            String projectName = data.getProjectName();
            String building = data.getBuilding();
            String unit = data.getUnit();
            String floor = data.getFloor();
            String room = data.getRoomNumber();
            // The parts are joined with no separator, so project "A", building "3", unit "2",
            // floor "5" and room "501" show as "A325501". Java string concatenation writes any
            // null part as the text "null".
            String str = projectName + building + unit + floor + room;
            houseText.setText(str);
        }
    }
}
