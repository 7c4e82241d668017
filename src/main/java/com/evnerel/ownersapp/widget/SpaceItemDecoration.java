/*
 * Item decoration that gives every item the same margin on all four sides.
 */
package com.evnerel.ownersapp.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a 5dp gap on every side of each item.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(Context context) {
        // Rounds 5dp to whole pixels, e.g. 10.5 at density 2.0 becomes 10; neighbouring items each
        // add their own margin, so the gap between two of them is twice this value.
        space = (int) (5 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(space, space, space, space);
    }
}
