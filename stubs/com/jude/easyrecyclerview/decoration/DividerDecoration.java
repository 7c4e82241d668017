// Stand-in for EasyRecyclerView 4.0.6 DividerDecoration (com.jude:easyrecyclerview), on androidx:
// a coloured line after each row.
package com.jude.easyrecyclerview.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint();
    private final int mHeight;
    private final int mPaddingLeft;
    private final int mPaddingRight;
    private boolean mDrawLastItem = true;
    private boolean mDrawHeaderFooter = false;

    public DividerDecoration(int color, int height) {
        this(color, height, 0, 0);
    }

    public DividerDecoration(int color, int height, int paddingLeft, int paddingRight) {
        mPaint.setColor(color);
        mHeight = height;
        mPaddingLeft = paddingLeft;
        mPaddingRight = paddingRight;
    }

    public void setDrawLastItem(boolean drawLastItem) {
        mDrawLastItem = drawLastItem;
    }

    public void setDrawHeaderFooter(boolean drawHeaderFooter) {
        mDrawHeaderFooter = drawHeaderFooter;
    }

    private boolean isDrawn(RecyclerView parent, int position) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (position < 0 || adapter == null) return false;
        int first = 0, count = adapter.getItemCount();
        if (adapter instanceof RecyclerArrayAdapter) {
            first = ((RecyclerArrayAdapter) adapter).getHeaderCount();
            count = ((RecyclerArrayAdapter) adapter).getCount();
        }
        if (position < first || position >= first + count) return mDrawHeaderFooter;
        return mDrawLastItem || position != first + count - 1;
    }

    /**
     * Any layout manager that is not a LinearLayoutManager or a subclass counts as vertical here.
     * A horizontal StaggeredGridLayoutManager therefore gets bottom dividers in this stub, unlike
     * the library, which reads that manager's own orientation.
     */
    private static boolean isVertical(RecyclerView parent) {
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        return !(manager instanceof LinearLayoutManager)
                || ((LinearLayoutManager) manager).getOrientation() == RecyclerView.VERTICAL;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!isDrawn(parent, parent.getChildAdapterPosition(view))) return;
        if (isVertical(parent)) outRect.bottom = mHeight;
        else outRect.right = mHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        boolean vertical = isVertical(parent);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!isDrawn(parent, parent.getChildAdapterPosition(child))) continue;
            if (vertical) {
                int top = child.getBottom() + (int) child.getTranslationY();
                c.drawRect(child.getLeft() + mPaddingLeft, top, child.getRight() - mPaddingRight, top + mHeight, mPaint);
            } else {
                int left = child.getRight() + (int) child.getTranslationX();
                c.drawRect(left, child.getTop() + mPaddingLeft, left + mHeight, child.getBottom() - mPaddingRight, mPaint);
            }
        }
    }
}
