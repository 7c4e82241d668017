/*
 * A LinearLayoutManager that adds only a constructor; all its measuring and layout come from the
 * parent class.
 */
package com.evnerel.ownersapp.widget;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Linear layout manager for a list inside a scroll view: with wrap_content and an unbounded height
 * (auto-measure) it lays out and measures all rows.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
