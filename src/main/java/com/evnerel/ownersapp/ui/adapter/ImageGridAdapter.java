/*
 * Shows a grid of image paths loaded through GlideImageLoader. While editable, it adds one extra
 * add tile after the last image. getItemCount and onBindViewHolder both branch on the editable
 * flag, so three paths give four cells when editable and three otherwise. Clicks go to an
 * ImageGridListener: image cells report their position and the add tile calls onAddImageClick. The
 * list passed in is held by reference, so changes made to it by the caller appear at the next
 * refresh.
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

/**
 * 图片显示器
 */

public class ImageGridAdapter extends RecyclerView.Adapter {

    /**
     * Starts true, so a new adapter shows the add tile until setEditable(false) is called.
     */
    private boolean editable = true;
    private List<String> imagePaths;
    private ImageGridListener listener;

    /**
     * imagePaths must be non-null, because getItemCount reads its size directly.
     */
    public ImageGridAdapter(Context context, List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public int getItemCount() {
        if(editable) {
            // The extra slot is the add tile, so an empty list still yields one cell.
            return imagePaths.size()+1;
        } else {
            return imagePaths.size();
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;

        if(editable) {
            // Uses the same split as getItemCount(): positions below size are images, and the position equal
            // to size is the add tile.
            if(position < imagePaths.size()) {
                GlideImageLoader.displayImage(imagePaths.get(position), viewHolder.imageView);
            } else {
                viewHolder.imageView.setImageResource(R.mipmap.add_pic);
            }

            // The click handler repeats the size check at click time instead of reusing the branch
            // chosen during binding, and it reads listener then as well.
            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(listener != null) {
                        if(position < imagePaths.size()) {
                            listener.onImageClick(position);
                        } else {
                            listener.onAddImageClick();
                        }
                    }
                }
            });
        } else {
            GlideImageLoader.displayImage(imagePaths.get(position), viewHolder.imageView);

            // In this mode the listener is checked once at bind time; the handler below calls it
            // without checking it again.
            if(listener == null) {
                return;
            }

            viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onImageClick(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated against the parent but not attached, because RecyclerView adds item
        // views itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_house_img, parent, false);
        return new ImageViewHolder(view);
    }

    /**
     * Changes what getItemCount() returns. No refresh is triggered here.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setListener(ImageGridListener listener) {
        this.listener = listener;
    }

    class ImageViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public ImageViewHolder(View itemView) {
            super(itemView);

            imageView = (ImageView) itemView.findViewById(R.id.image_view);
        }
    }

    public interface ImageGridListener {
        void onImageClick(int position);
        void onAddImageClick();
    }
}
