/*
 * Static helpers that drive Robolectric-hosted screens the way a user would: they read adapter
 * counts, lay out a RecyclerView so a row's view exists, wait for and press dialogs, confirm
 * pickers, and hand a chosen photo back as an activity result. Most actions end by idling the main
 * looper, so posted callbacks run before the caller asserts. Waits go through TestServer.await
 * with a condition. Every dialog helper acts on ShadowDialog.getLatestDialog, so each call must
 * come after the step that opens its dialog and before any other dialog opens.
 */
package com.evnerel.ownersapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.kaiyun.ownersapp.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Taps on the lists and dialogs of the booking, housekeeping and value-added screens. */
final class BookingUi {

    /**
     * Private so the class only carries static helpers.
     */
    private BookingUi() {
    }

    /** Rows of an EasyRecyclerView's adapter. */
    static int count(EasyRecyclerView list) {
        // The adapter is cast to RecyclerArrayAdapter to reach its getCount; a list backed by any
        // other adapter type throws ClassCastException here.
        return ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) list.getRecyclerView().getAdapter()).getCount();
    }

    /** The row view at an adapter position, the list laid out first. */
    static View row(RecyclerView list, int position) {
        // Robolectric does not lay views out on its own, so the list is measured and laid out at a
        // fixed 1080 by 4000 pixels before a view holder is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        // A position with no bound view holder after that layout gives null here, and reading
        // itemView then throws NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for a dialog other than {@code before} and a progress dialog, and returns it. */
    static Dialog nextDialog(Dialog before) {
        // The condition skips the dialog passed as before, so one still showing from an earlier
        // step is not taken for the new one. It also skips ProgressDialog, so a loading spinner
        // shown while a request runs is passed over.
        TestServer.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && !(d instanceof ProgressDialog);
        });
        // The latest dialog is read again after the wait, so a dialog that opened between the last
        // check and this line would be returned instead.
        return ShadowDialog.getLatestDialog();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest dialog. */
    static void press(int which) {
        // AppCompat and framework AlertDialog share no button API, so both casts are tried; a
        // dialog of any other type throws ClassCastException.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
        // Idling runs whatever the button's click posted to the main thread before the caller
        // continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Chooses item i of the latest list dialog. */
    static void pick(int i) {
        Dialog d = ShadowDialog.getLatestDialog();
        ListView list = d instanceof AlertDialog ? ((AlertDialog) d).getListView() : ((android.app.AlertDialog) d).getListView();
        // The row view is built fresh from the adapter with no recycled view, and both the
        // position and the id are passed as i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirms the latest time picker (the stand-in TimePickerView: its bar's third view). */
    static void submitPicker() {
        Dialog picker = ShadowDialog.getLatestDialog();
        // This relies on the picker's layout: the first child of the content frame is the root,
        // the root's first child is the bar, and the third view of that bar is pressed. Unlike the
        // other helpers it does not idle the looper afterwards.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    /** Confirms the latest time picker at that day and, when it shows the hour, at that hour. */
    static void submitPicker(java.util.Calendar day, int hour) {
        // The root's second child is taken as a DatePicker. Calendar.MONTH is zero-based, as
        // updateDate expects, so the month passes through unchanged.
        ViewGroup root = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        ((android.widget.DatePicker) root.getChildAt(1)).updateDate(day.get(java.util.Calendar.YEAR),
                day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // A third child exists only when the picker shows hours; without it the hour argument is
        // ignored.
        if (root.getChildCount() > 2) {
            ((android.widget.TimePicker) root.getChildAt(2)).setHour(hour);
        }
        submitPicker();
    }

    /** Adds one photo the way a user does: the add cell, 选择照片, a picture chosen in the gallery. */
    static void addPhoto(android.app.Activity a, RecyclerView grid) throws Exception {
        // The permission is granted before the tap so the app's storage check passes without a
        // permission prompt.
        shadowOf(a.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        // The add cell is the grid's last adapter item, so this works whatever number of photos is
        // already in the grid.
        row(grid, grid.getAdapter().getItemCount() - 1).findViewById(R.id.image_view).performClick();
        pick(1);
        // An 8 by 8 PNG is written to a temporary file so the path handed back points to a real,
        // decodable image.
        java.io.File photo = java.io.File.createTempFile("photo", ".png");
        android.graphics.Bitmap bmp = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(photo)) {
            bmp.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        java.util.ArrayList<String> chosen = new java.util.ArrayList<>();
        chosen.add(photo.getPath());
        // The result goes to the activity that was started for result, and the single path travels
        // in the "outputList" extra as an ArrayList of strings.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK,
                new android.content.Intent().putExtra("outputList", chosen));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * This reads the dialog's standard message view; a dialog without one makes the cast target
     * null and throws NullPointerException.
     */
    static String message(Dialog d) {
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The view with that id must be a TextView under root, or the call throws.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Waits for a toast with that text. */
    static void awaitToast(String text) {
        // Only the latest toast is compared, so a matching toast followed by another one never
        // satisfies the wait.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
