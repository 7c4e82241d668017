/*
 * Binds a list of image addresses to a grid of image cells, optionally followed by one extra cell
 * that shows the add picture. The showAddButton flag decides both the item count and how each
 * position is bound. The listener receives either the position of a tapped image or an add
 * request. The flag and the listener are read at bind and click time, so changing the flag after
 * binding takes effect only once the grid is bound again.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.util.GlideImageLoader;

import java.util.List;

public class ImageGridAdapter2 extends RecyclerView.Adapter {
    /**
     * Holds the list passed to the constructor by reference, so later changes to that list show up
     * the next time the grid is bound.
     */
    private List<String> datas;

    public interface OnImageActionListener {
        void onItemClick(int position);
        void onAddClick();
    }

    private OnImageActionListener listener;

    public ImageGridAdapter2(Context context, List<String> images) {
        datas = images;
     }
    /**
     * Defaults to true, so a new adapter adds the extra add cell unless setShowAddButton(false) is
     * called.
     */
    private boolean showAddButton = true;
    @Override
    public int getItemCount() {
        // one extra cell for the add button
        if (showAddButton) return datas.size() + 1;
        return datas.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final ImageViewHolder holder = (ImageViewHolder) viewHolder;
        if (showAddButton) {
            // With the add cell, positions below datas.size() are images and the single position
            // equal to datas.size() is the add cell. For three images, positions 0 to 2 load
            // images and position 3 shows add_pic.
            if (position < datas.size()) {
                GlideImageLoader.displayImage(datas.get(position), holder.imageView);
            } else {
                holder.imageView.setImageResource(R.mipmap.add_pic);
            }
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is checked when tapped, so one set after binding still receives
                    // clicks. The position used is the one captured when the cell was bound.
                    if (listener != null) {
                        if (position < datas.size()) {
                            listener.onItemClick(position);
                        } else {
                            listener.onAddClick();
                        }
                    }
                }
            });
        }else {
            // Without the add cell, every position maps to an image. A click handler is attached
            // only if a listener is already set when the cell is bound.
            GlideImageLoader.displayImage(datas.get(position), holder.imageView);

            if (listener!=null)
            {
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(position);
                    }
                });

            }

        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_grid_item, parent, false);
        return new ImageViewHolder(view);
    }


    class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }




    public void setShowAddButton(boolean show) {
        showAddButton = show;
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }
}
