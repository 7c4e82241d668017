/*
 * A GridLayoutManager that only passes the span count on to its parent and adds no behaviour of
 * its own.
 */
package com.evnerel.ownersapp.widget;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Grid layout manager that callers subclass to turn off vertical scrolling (grid inside a scroll view).
 */
public class MyGridLayoutManager extends GridLayoutManager {

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
