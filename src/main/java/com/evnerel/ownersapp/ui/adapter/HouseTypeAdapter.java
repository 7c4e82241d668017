/*
 * Supplies house type names to an AdapterView from a list fixed at construction. getCount treats a
 * null list as empty. getView inflates item_text only when no view is offered for reuse; otherwise
 * it takes the holder back from the view's tag, and in both cases it writes the item's name.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.HouseTypeData;

import java.util.List;

public class HouseTypeAdapter extends BaseAdapter {


    private Context context;
    private List<HouseTypeData> houseTypes;

    public HouseTypeAdapter(Context context, List<HouseTypeData> houseTypes) {
        this.context = context;
        this.houseTypes = houseTypes;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows instead of throwing on size().
        if(houseTypes == null) {
            return 0;
        }
        return houseTypes.size();
    }

    @Override
    public Object getItem(int position) {
        return houseTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions, so an id follows the slot rather than the house type in it.
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        HouseTypeViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new HouseTypeViewHolder();
            // The view is inflated with a null root, so layout params from the item's root element
            // are not resolved against the parent; the lint warning for this is suppressed above.
            view = LayoutInflater.from(context).inflate(R.layout.item_text, null);
            viewHolder.nameText = (TextView) view.findViewById(R.id.txt_tittle);
            // The holder is stored as the tag so that a reused convertView skips findViewById.
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (HouseTypeViewHolder) view.getTag();
        }

        HouseTypeData data = (HouseTypeData) getItem(position);
        viewHolder.nameText.setText(data.getName());

        return view;
    }

    class HouseTypeViewHolder {
        TextView nameText;
    }
}
