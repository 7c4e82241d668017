/*
 * Backs a single-choice menu of strings and draws the row at selectedIndex as selected. Rows are
 * inflated once and reused through a tag holder. The owner changes the selection with
 * setSelectedIndex and must then call notifyDataSetChanged, since setSelectedIndex does not redraw
 * anything itself.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;

import java.util.List;

public class MenuAdapter extends BaseAdapter {

    private Context context;
    private List<String> items;
    /**
     * This starts at 0, so the first item is selected before any call. An index outside the list
     * marks no row as selected.
     */
    private int selectedIndex = 0;

    public MenuAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // items must not be null, because it is read directly here.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MenuViewHolder holder;
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = View.inflate(context, R.layout.item_menu, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.item_name);
            holder.indicatorView = convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }

        // Both branches set the indicator, background and text colour, so a recycled row never
        // keeps the previous row's selected look. The selected row gets a visible indicator, a
        // white background and orange text.
        if (position == selectedIndex) {
            holder.indicatorView.setVisibility(View.VISIBLE);
            holder.nameView.setBackgroundColor(Color.WHITE);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.dialog_btn_orange));
        } else {
            holder.indicatorView.setVisibility(View.GONE);
            holder.nameView.setBackgroundColor(context.getResources().getColor(R.color.white_text_selector));
            holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
        }

        holder.nameView.setText(items.get(position));
        return convertView;
    }

    static class MenuViewHolder {
        private TextView nameView;
        private View indicatorView;
    }
}
