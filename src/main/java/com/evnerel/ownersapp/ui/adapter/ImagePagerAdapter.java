/*
 * Fills ViewPager pages with zoomable images that Glide loads from a list of addresses, using a
 * recycling pager base class so page holders are reused. Each bound page shows its progress bar
 * until Glide reports either the loaded image or a failure, then hides it. The ViewPager given to
 * the constructor is handed to each image's gesture controller through enableScrollInViewPager.
 */
package com.evnerel.ownersapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.App;

import java.util.List;

public class ImagePagerAdapter extends com.alexvasilkov.gestures.commons.RecyclePagerAdapter<ImagePagerAdapter.ImagePageHolder> {
    /**
     * Kept by reference, so the page count follows the caller's list.
     */
    private List<String> images;
    private ViewPager viewPager;

    public ImagePagerAdapter(List<String> images, ViewPager viewPager) {
        this.images = images;
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public void onBindViewHolder(final ImagePageHolder holder, int position) {
        // Set on each bind, so a recycled holder is configured for the pager no matter which page
        // it served before.
        holder.imageView.getController().enableScrollInViewPager(viewPager);
        String url = images.get(position);
        // Shown again before every request because a recycled holder may have hidden it after an
        // earlier load.
        holder.progressBar.setVisibility(View.VISIBLE);
        // The request uses the application context rather than the view's context, so it is not
        // tied to an activity's lifecycle.
        com.bumptech.glide.DrawableTypeRequest<String> requestBuilder = com.bumptech.glide.Glide
                .with(App.getInstance().getApplicationContext())
                .load(url);
        requestBuilder.listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                // Returning false lets Glide carry on with its default handling, so the error or
                // the loaded drawable is still applied to the target.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        requestBuilder.into(holder.imageView);

    }

    @Override
    public ImagePageHolder onCreateViewHolder(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_pager_image, container, false);
        return new ImagePageHolder(view);
    }

    class ImagePageHolder extends com.alexvasilkov.gestures.commons.RecyclePagerAdapter.ViewHolder {
        final GestureImageView imageView;
        final ProgressBar progressBar;

        ImagePageHolder(View itemView) {
            super(itemView);
            imageView = (GestureImageView) itemView.findViewById(R.id.imageView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_progressbar);
        }
    }
}
