/*
 * Helpers that act through Robolectric's record of the latest dialog, toast and started activity,
 * and that poll with TestServer.await wherever a screen updates after a reply. Photo files are
 * written to the cache dir and passed back as an image selector's result. Rows and dialogs are
 * read as plain text, one visible text per line, which the tests match with equals, startsWith and
 * contains.
 */
package com.evnerel.ownersapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jude.easyrecyclerview.EasyRecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** Steps the repair, report and feedback tests share: photos from the gallery, dialogs, texts on screen. */
final class ServiceSteps {

    private ServiceSteps() {
    }

    /** A small picture file, as the gallery would hand over. */
    static String photo(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // An 8x8 PNG; a second call with the same name overwrites the file.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** Taps the grid's add cell, chooses the album and returns the pictures from the image selector. */
    static void pickPhotos(Activity activity, RecyclerView grid, String... paths) {
        // The grid's last child is the add cell, so at least one child must exist before it is
        // tapped.
        TestServer.await(() -> grid.getChildCount() > 0);
        grid.getChildAt(grid.getChildCount() - 1).findViewById(com.kaiyun.ownersapp.R.id.image_view).performClick();
        // Entry 1 of the source dialog starts the image selector for a result.
        choose(1);
        Intent selector = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> list = new ArrayList<>();
        for (String p : paths) {
            list.add(p);
        }
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("outputList", list));
        // One cell per photo plus the add cell: two paths need three children.
        TestServer.await(() -> grid.getChildCount() > paths.length);
    }

    /** Chooses an entry of the list dialog on top. */
    static void choose(int index) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks by position with no row view; the id passed is the position as well.
        dialog.getListView().performItemClick(null, index, index);
    }

    /** The row of a list at a position, once the reply has filled the list that far. */
    static View row(EasyRecyclerView list, int position) {
        RecyclerView rv = list.getRecyclerView();
        // Null until the reply has filled the list that far.
        TestServer.await(() -> rv.findViewHolderForAdapterPosition(position) != null);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Every text under a view, one a line. */
    static String texts(View v) {
        StringBuilder out = new StringBuilder();
        // Only visible TextViews count, buttons included since they are TextViews; ancestors'
        // visibility is not checked.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
            out.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of the dialog on top, or "" when none is showing. */
    static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Empty both when no dialog was ever shown and when the latest one has been dismissed.
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    /** Waits for the app's reply to show a dialog with this text. */
    static void awaitDialog(String text) {
        TestServer.await(() -> dialogText().contains(text));
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
