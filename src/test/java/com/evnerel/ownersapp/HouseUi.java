/*
 * Helpers shared by the house and service tests for dialogs, toasts, list rows and view text. The
 * dialog helpers always act on ShadowDialog's latest dialog, so a caller must open the dialog just
 * before calling. pick and press then idle the main looper so the work a click posts has run
 * before the test goes on.
 */
package com.evnerel.ownersapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taps on the dialogs of the house, visitor, post and appointment screens. */
final class HouseUi {

    private HouseUi() {
    }

    /** Waits for a new dialog other than a progress dialog and returns it. */
    static Dialog nextDialog(Dialog before) {
        TestServer.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // A progress dialog shown during a request is skipped, and the dialog must differ from
            // the one passed in, so a caller passes whatever dialog was latest before its action.
            return d != before && d.isShowing() && !(d instanceof ProgressDialog);
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Chooses item i of the latest list dialog. */
    static void pick(int i) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Both the androidx and the platform AlertDialog are handled; any other dialog type fails
        // the cast.
        ListView list = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        // The row view is built from the adapter, and both position and id are passed as i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest dialog. */
    static void press(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of a list row, after a layout pass. */
    static View row(RecyclerView list, int position) {
        // A fixed 1080 by 5000 pixel measure and layout pass creates the view holders, so only
        // rows that fit within that height can be returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String message(Dialog d) {
        // Reads the platform message view, android.R.id.message, of the dialog.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for a toast with that text. */
    static void awaitToast(String text) {
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
