/*
 * Lists value-added service categories for an AdapterView, one row per IncrementQuery, with a
 * title and a grid of that category's products. Each getView reuses or inflates a row and keeps
 * the grid and title in a tag holder. It then gives the grid a new ValueAddedAdapter over the
 * category's products, together with the shared category click listener. The last row also gets a
 * bottom margin computed from containerWidth and its product count, and every other row's margin
 * is reset to zero.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.IncrementProductItem;
import com.evnerel.ownersapp.data.IncrementQuery;
import com.evnerel.ownersapp.widget.GridViewForScrollView;

import java.util.List;

import com.evnerel.ownersapp.util.DensityUtil;

public class IncrementQueryAdapter extends BaseAdapter {
    private List<IncrementQuery> queries;
    private Context context;
    private int containerWidth;
    private ValueAddedAdapter.OnCategoryClickListener listener;

    public IncrementQueryAdapter(Context context, int containerWidth, List<IncrementQuery> queries, ValueAddedAdapter.OnCategoryClickListener listener) {
        this.context = context;
        this.containerWidth = containerWidth;
        this.queries = queries;
        this.listener=listener;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return queries != null ? queries.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return queries.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IncrementQuery item = queries.get(position);
        List<IncrementProductItem> incrementProductBeanList = item.getIncrementProductBeanList();


        IncrementViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_value_added, null);
            viewHolder = new IncrementViewHolder();
            viewHolder.gridView = convertView.findViewById(R.id.gridView);
            viewHolder.titleView = convertView.findViewById(R.id.blank);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (IncrementViewHolder) convertView.getTag();
        }
        // A fresh ValueAddedAdapter is built on every bind, so a recycled row never keeps another
        // category's products.
        ValueAddedAdapter valueAddedAdapter = new ValueAddedAdapter(context, incrementProductBeanList, listener);
        viewHolder.titleView.setText(item.getIncrementTypeBean().getName());
        viewHolder.gridView.setAdapter(valueAddedAdapter);

        // The last group gets a bottom margin filling the rest of the container
        ViewGroup.MarginLayoutParams params;
        // The margin is containerWidth minus 40 dp per grid row, with rows counted as size / 3 + 1
        // in integer division. For example, 7 products give 7/3 = 2, so 3 rows and 120 dp are
        // subtracted. Other rows reset the margin to 0, because a recycled view may still carry
        // the last row's margin.
        if (position == queries.size() - 1) {
            params = (ViewGroup.MarginLayoutParams) viewHolder.gridView.getLayoutParams();
            params.bottomMargin = containerWidth - DensityUtil.dp2px(context, (Math.round(incrementProductBeanList.size() / 3) + 1) * 40);
        } else {
            params = (ViewGroup.MarginLayoutParams) viewHolder.gridView.getLayoutParams();
            params.bottomMargin = 0;
        }
        viewHolder.gridView.setLayoutParams(params);
        return convertView;
    }

    private static class IncrementViewHolder {
        private GridViewForScrollView gridView;
        private TextView titleView;
    }
}
