/*
 * Builds the platform time picker from the same five arguments unchanged, and overrides onStop
 * with an empty body so the superclass's stop handling never runs.
 */
package com.evnerel.ownersapp.widget;

import android.app.TimePickerDialog;
import android.content.Context;

public class NoStopTimePickerDialog extends TimePickerDialog {

    public NoStopTimePickerDialog(Context context, OnTimeSetListener listener,
                                  int hourOfDay, int minute, boolean is24HourView) {
        super(context, listener, hourOfDay, minute, is24HourView);
    }

    @Override
    protected void onStop() {
        // Deliberately skips TimePickerDialog's own onStop handling
    }
}
