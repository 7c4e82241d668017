/*
 * Turns the Uri of a picked image into a file path: file-scheme Uris give their own path, and any
 * other scheme is queried through the ContentResolver.
 */
package com.evnerel.ownersapp.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path of a picked image: a file Uri gives its path, a content Uri the MediaStore DATA column
 * (null when the provider has none).
 */
public class FilePathUtil {

    public static String getPath(Context context, Uri uri) {
        // A null Uri gives null without touching the resolver.
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // query can return null, and then the path stays null; a cursor that was returned is
        // always closed, whether or not it had rows.
        if (cursor != null) {
            // Only the first row is read; a cursor with no rows leaves the path null.
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the cursor has no DATA
                // column.
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
