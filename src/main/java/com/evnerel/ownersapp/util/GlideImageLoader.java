package com.evnerel.ownersapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.a_2;
import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.widget.CircleTransform;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader plus static helpers that load through the application context, so Glide does
 * not tie these loads to an activity's lifecycle.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }

    /**
     * Crops to a circle with CircleTransform; the default avatar is passed to both K and F.
     */
    public static void displayAvatar(String url, ImageView imageView) {
        a_2 load = Glide.with(App.getContext()).load(url);
        load.y(new CircleTransform(App.getContext()));
        load.K(R.mipmap.defaul_avatar);
        load.F(R.mipmap.defaul_avatar);
        load.into(imageView);
    }


    /**
     * Same as displayDetailImage: the placeholder drawable is passed to both K and F.
     */
    public static void displayImage(String url, ImageView imageView) {
        a_2 load = Glide.with(App.getContext()).load(url);
        load.K(R.drawable.placeholder);
        load.F(R.drawable.placeholder);
        load.into(imageView);
    }

    public static void displayDetailImage(String url, ImageView imageView) {
        a_2 load = Glide.with(App.getContext()).load(url);
        load.K(R.drawable.placeholder);
        load.F(R.drawable.placeholder);
        load.into(imageView);
    }
}
