// Stand-in for TimelineView (com.github.vipulasri.timelineview): a marker centred in the view with a
// line above it (start line) and below it (end line), each shown by the row's line type.
package com.github.vipulasri.timelineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

public class TimelineView extends View {

    public static class LineType {
        public static final int NORMAL = 0;
        public static final int START = 1;
        public static final int END = 2;
        public static final int ONLYONE = 3;
    }

    private final Paint mStartLinePaint = new Paint();
    private final Paint mEndLinePaint = new Paint();
    private final int mMarkerSize;
    private Drawable mMarker;
    private boolean mDrawStartLine = true;
    private boolean mDrawEndLine = true;

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // XML attributes such as marker, marker size and line colours are not read; a fixed 20 dp
        // grey oval and 2 dp grey lines are used, unlike the library, which takes them from attrs.
        float density = getResources().getDisplayMetrics().density;
        mMarkerSize = (int) (20 * density);
        mStartLinePaint.setColor(0xFFBDBDBD);
        mStartLinePaint.setStrokeWidth(2 * density);
        mEndLinePaint.set(mStartLinePaint);
        GradientDrawable marker = new GradientDrawable();
        marker.setShape(GradientDrawable.OVAL);
        marker.setColor(0xFF9E9E9E);
        mMarker = marker;
    }

    public static int getTimeLineViewType(int position, int totalSize) {
        if (totalSize == 1) return LineType.ONLYONE;
        if (position == 0) return LineType.START;
        if (position == totalSize - 1) return LineType.END;
        return LineType.NORMAL;
    }

    public void initLine(int viewType) {
        mDrawStartLine = viewType == LineType.NORMAL || viewType == LineType.END;
        mDrawEndLine = viewType == LineType.NORMAL || viewType == LineType.START;
        invalidate();
    }

    public Drawable getMarker() {
        return mMarker;
    }

    public void setMarker(Drawable marker) {
        mMarker = marker;
        invalidate();
    }

    public void setStartLineColor(int color, int viewType) {
        mStartLinePaint.setColor(color);
        initLine(viewType);
    }

    public void setEndLineColor(int color, int viewType) {
        mEndLinePaint.setColor(color);
        initLine(viewType);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = Math.min(mMarkerSize, Math.min(getWidth(), getHeight()));
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        float x = getWidth() / 2f;
        if (mDrawStartLine) canvas.drawLine(x, 0, x, top, mStartLinePaint);
        if (mDrawEndLine) canvas.drawLine(x, top + size, x, getHeight(), mEndLinePaint);
        if (mMarker != null) {
            mMarker.setBounds(left, top, left + size, top + size);
            mMarker.draw(canvas);
        }
    }
}
