package com.evnerel.ownersapp.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.viewpager.widget.ViewPager;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.bumptech.glide.load.i.e.b_2;
import com.bumptech.glide.request.c_2;
import com.bumptech.glide.request.g.j;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.App;

import java.util.List;

/**
 * Pager of zoomable images loaded from URLs, each with a progress bar that stays visible until
 * loading ends.
 */
public class ImagePagerAdapter extends com.alexvasilkov.gestures.f.a_2<ImagePagerAdapter.ImagePageHolder> {
    private List<String> images;
    private ViewPager viewPager;

    public ImagePagerAdapter(List<String> images, ViewPager viewPager) {
        this.images = images;
        this.viewPager = viewPager;
    }

    @Override
    public int e() {
        // The page count follows the list size, and the list is held by reference.
        return images.size();
    }

    @Override
    public void u(final ImagePageHolder holder, int position) {
        holder.imageView.getController().R(viewPager);
        String url = images.get(position);
        // The progress bar is made visible on every bind because a recycled page may have hidden
        // it earlier.
        holder.progressBar.setVisibility(View.VISIBLE);
        com.bumptech.glide.a_2 requestBuilder = com.bumptech.glide.e
                .r(App.getInstance().getApplicationContext())
                .v(url);
        // Both callbacks hide the progress bar, so it goes away whether the load succeeds or
        // fails.
        requestBuilder.H(new c_2<String, b_2>() {
            @Override
            public boolean b(Exception e, String model, j<b_2> target, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean a(b_2 resource, String model, j<b_2> target, boolean isFromMemoryCache, boolean isFirstResource) {
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        });

        requestBuilder.l(holder.imageView);

    }

    @Override
    public ImagePageHolder v(ViewGroup container) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.view_pager_image, container, false);
        return new ImagePageHolder(view);
    }

    class ImagePageHolder extends com.alexvasilkov.gestures.f.a_2.a_3 {
        final GestureImageView imageView;
        final ProgressBar progressBar;

        ImagePageHolder(View itemView) {
            super(itemView);
            imageView = (GestureImageView) itemView.findViewById(R.id.imageView);
            progressBar = (ProgressBar) itemView.findViewById(R.id.load_progressbar);
        }
    }
}
