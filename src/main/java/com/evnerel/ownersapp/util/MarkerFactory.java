/*
 * Builds a copy of a drawable resource tinted with one colour, used for the timeline markers.
 */
package com.evnerel.ownersapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Timeline markers: a copy of a drawable tinted with one colour.
 */
public class MarkerFactory {

    public static Drawable createMarker(Context context, int drawableRes, int color) {
        // mutate gives this drawable its own state, so tinting it does not recolour other
        // drawables loaded from the same resource.
        Drawable marker = DrawableCompat.wrap(ContextCompat.getDrawable(context, drawableRes).mutate());
        DrawableCompat.setTint(marker, color);
        return marker;
    }
}
