/*
 * A TextSwitcher that cycles through a list of lines with slide-in and slide-out animations.
 * makeView creates the TextViews from the current style fields, and setTextStyle restyles the ones
 * that already exist. scrollTask moves currentIndex forward, wrapping at the end, and posts itself
 * again every stillTime ms; startAutoScroll removes any pending run before posting, so repeated
 * calls never start two loops. No code in this class stops the loop once it has started.
 */
package com.evnerel.ownersapp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.kaiyun.ownersapp.R;

import java.util.ArrayList;

/**
 * Notice ticker: shows one line of its text list at a time and moves to the next every stillTime ms
 * once startAutoScroll is called. A click reports the index of the line shown.
 */
public class VerticalTextSwitcher extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private ArrayList<String> textList = new ArrayList<>();
    /**
     * Index of the line shown now; the click handler reports it, and setTextList resets it to 0.
     */
    private int currentIndex;
    /**
     * Milliseconds between switches; it is read at every repost, so a new value applies from the
     * next cycle.
     */
    private long stillTime = 3000;
    private float textSize = 13;
    private int padding;
    /**
     * Opaque grey in ARGB.
     */
    private int textColor = 0xff666666;
    private OnItemClickListener itemClickListener;

    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            // With an empty list nothing changes on screen, but the task keeps posting itself.
            if (textList.size() > 0) {
                // Wraps around: with three lines the index goes 0, 1, 2, 0.
                currentIndex = (currentIndex + 1) % textList.size();
                setText(textList.get(currentIndex));
            }
            postDelayed(this, stillTime);
        }
    };

    public VerticalTextSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // TextSwitcher asks the factory for its two child views here, so the style fields hold
        // their default values at that point.
        setFactory(this);
        setInAnimation(AnimationUtils.loadAnimation(context, R.anim.ad_next_in));
        setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.ad_next_out));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored when no listener is set or the list is empty.
                if (itemClickListener != null && textList.size() > 0) {
                    itemClickListener.onItemClick(currentIndex);
                }
            }
        });
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setMaxLines(1);
        applyStyle(textView);
        return textView;
    }

    private void applyStyle(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(textColor);
    }

    public void setTextStyle(float textSize, int padding, int textColor) {
        this.textSize = textSize;
        this.padding = padding;
        this.textColor = textColor;
        // makeView runs only when the children are created, so existing children must be restyled
        // here or the change would not show.
        for (int i = 0; i < getChildCount(); i++) {
            applyStyle((TextView) getChildAt(i));
        }
    }

    public void setTextList(ArrayList<String> textList) {
        // The list is kept as given rather than copied, so later changes by the caller show up on
        // the next switch.
        this.textList = textList;
        currentIndex = 0;
        // setCurrentText shows the first line without animation; an empty list shows no text.
        setCurrentText(textList.size() > 0 ? textList.get(0) : "");
    }

    public void setTextStillTime(long stillTime) {
        this.stillTime = stillTime;
    }

    public void setAnimTime(long animTime) {
        // The animations were set in the constructor, so both getters return them here.
        getInAnimation().setDuration(animTime);
        getOutAnimation().setDuration(animTime);
    }

    public void startAutoScroll() {
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, stillTime);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
