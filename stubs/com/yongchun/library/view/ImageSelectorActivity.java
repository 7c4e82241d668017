// Stand-in for the Yongchun image selector (com.yongchun.library.view.ImageSelectorActivity): lets the
// user pick images in the device's gallery and returns their file paths under REQUEST_OUTPUT.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;

public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final String REQUEST_OUTPUT = "outputList";
    public static final int MODE_MULTIPLE = 1;
    private static final String EXTRA_MAX = "MaxSelectNum";
    private static final String EXTRA_MODE = "SelectMode";

    /**
     * This stub ignores isShow, enablePreview and enableCrop. The library's selector uses them to
     * show a camera item, an image preview and a crop step.
     */
    public static void start(Activity activity, int maxSelectNum, int mode, boolean isShow, boolean enablePreview, boolean enableCrop) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra(EXTRA_MAX, maxSelectNum);
        intent.putExtra(EXTRA_MODE, mode);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) return;
        // This stub hands picking to the system's content picker instead of the library's own
        // image grid. The picker itself does not enforce EXTRA_MAX, so the list is only cut to
        // that length afterwards.
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, getIntent().getIntExtra(EXTRA_MODE, MODE_MULTIPLE) == MODE_MULTIPLE);
        startActivityForResult(pick, REQUEST_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            int max = getIntent().getIntExtra(EXTRA_MAX, 9);
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount() && paths.size() < max; i++) addPath(paths, clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                addPath(paths, data.getData());
            }
        }
        if (paths.isEmpty()) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(REQUEST_OUTPUT, paths));
        }
        finish();
    }

    /** Reads the image's file path back through the MediaStore. */
    private void addPath(ArrayList<String> paths, Uri uri) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : null;
        Cursor cursor = path == null ? getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null) : null;
        if (cursor != null) {
            if (cursor.moveToFirst()) path = cursor.getString(0);
            cursor.close();
        }
        if (path != null) paths.add(path);
    }
}
