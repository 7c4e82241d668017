/*
 * Backs a classic AdapterView with IncrementProductItem categories, each shown as a name and an
 * optional image loaded by Glide. Taps on a cell's container go to the OnCategoryClickListener
 * passed to the constructor. Cell views are reused through the convertView tag, which holds a
 * CategoryViewHolder, so the child views are looked up only when a cell is first inflated.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.data.IncrementProductItem;

import java.util.List;

public class ValueAddedAdapter extends BaseAdapter {
    private Context context;
    private List<IncrementProductItem> items;
    private OnCategoryClickListener listener;

    public ValueAddedAdapter(Context context, List<IncrementProductItem> items, OnCategoryClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so the view shows no cells.
        if (items != null)return items.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IncrementProductItem category = items.get(position);
        CategoryViewHolder viewHolder;
        if (convertView == null) {
            // Inflating with no parent means the root's layout parameters from the XML are not
            // applied.
            convertView = View.inflate(context, R.layout.item_value_added_category, null);
            viewHolder = new CategoryViewHolder();
            viewHolder.container = (ViewGroup) convertView.findViewById(R.id.valueAddedItem);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_home_name);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.item_album);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CategoryViewHolder) convertView.getTag();
        }
        // A new click handler is set on every call, so a reused view reports the item at its
        // current position rather than the one it was first created for.
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryClick(items.get(position));
                }
            }
        });
        viewHolder.nameText.setText(category.getName());
        // A null image skips loading. Any other string, including an empty one, is parsed as a Uri
        // and handed to Glide with the adapter's context.
        if (category.getImage() != null) {
            Uri uri = Uri.parse(category.getImage());
            com.bumptech.glide.Glide.with(context)
                    .load(uri)
                    .into(viewHolder.imageView);
        }

        return convertView;
    }

    /**
     * Static and stored as each cell's tag, so every inflated cell carries its own looked-up child
     * views.
     */
    private static class CategoryViewHolder {
        private ViewGroup container;
        private TextView nameText;
        private ImageView imageView;
    }

    public interface OnCategoryClickListener {
        void onCategoryClick(IncrementProductItem category);
    }
}
