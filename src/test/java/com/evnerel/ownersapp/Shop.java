/*
 * Static helpers the shop tests share for reading list rows and for acting on the latest dialog
 * that Robolectric's ShadowDialog has recorded. Each dialog tap is followed by a TestServer.await
 * call.
 */
package com.evnerel.ownersapp;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

/** What the shop tests do on lists and dialogs. */
final class Shop {

    private Shop() {
    }

    /** The row view at an adapter position. */
    static View row(RecyclerView list, int position) {
        // Waits out pending adapter updates first, because findViewHolderForAdapterPosition
        // returns null for a position not yet laid out, and the next line would then throw.
        TestServer.await(() -> !list.hasPendingAdapterUpdates());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A progress dialog is up. */
    static boolean loading() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ProgressDialog && d.isShowing();
    }

    static AlertDialog dialog() {
        // Throws ClassCastException when the latest dialog is not an androidx AlertDialog, for
        // example an android.app ProgressDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps a button (DialogInterface.BUTTON_*) of the latest dialog. */
    static void dialogButton(int which) {
        dialog().getButton(which).performClick();
        TestServer.await(() -> true);
    }

    /** Taps an item of the latest list dialog. */
    static void dialogItem(int position) {
        dialog().getListView().performItemClick(null, position, position);
        TestServer.await(() -> true);
    }
}
