/*
 * Image-loading helpers built on Glide. One instance method serves the banner library's
 * ImageLoader contract. The static helpers load URLs into ImageViews through the application
 * context from App rather than the caller's context, which ties these loads to the application
 * instead of to a screen's lifecycle.
 */
package com.evnerel.ownersapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.widget.CircleTransform;
import com.youth.banner.loader.ImageLoader;

public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // Loads whatever path object the banner passes, with no placeholder or error image.
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Crops to a circle with CircleTransform; the default avatar is passed to both placeholder and error.
     */
    public static void displayAvatar(String url, ImageView imageView) {
        // Each builder call configures the same request object, so these separate statements act
        // like one chained call; into starts the load.
        DrawableTypeRequest<String> load = Glide.with(App.getContext()).load(url);
        load.transform(new CircleTransform(App.getContext()));
        load.placeholder(R.mipmap.defaul_avatar);
        load.error(R.mipmap.defaul_avatar);
        load.into(imageView);
    }


    /**
     * Same as displayDetailImage: the placeholder drawable is passed to both placeholder and error.
     */
    public static void displayImage(String url, ImageView imageView) {
        DrawableTypeRequest<String> load = Glide.with(App.getContext()).load(url);
        load.placeholder(R.drawable.placeholder);
        load.error(R.drawable.placeholder);
        load.into(imageView);
    }

    public static void displayDetailImage(String url, ImageView imageView) {
        DrawableTypeRequest<String> load = Glide.with(App.getContext()).load(url);
        load.placeholder(R.drawable.placeholder);
        load.error(R.drawable.placeholder);
        load.into(imageView);
    }
}
