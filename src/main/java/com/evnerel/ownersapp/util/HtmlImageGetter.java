/*
 * Supplies images for img tags when a TextView renders HTML with Html.fromHtml. getDrawable looks
 * for a file named after the last path segment of the source in a folder on external storage and
 * returns it if it decodes; otherwise it starts a download thread and returns a placeholder. The
 * thread writes to a temp file in that folder and renames it into place only if it decodes as an
 * image. It then posts a re-render of the same HTML with a new getter to the UI thread, and that
 * render finds the cached file.
 */
package com.evnerel.ownersapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.text.Html;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.kaiyun.ownersapp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * html文本中显示图片
 */
public class HtmlImageGetter implements Html.ImageGetter {
    /**
     * The view and HTML are kept so the download thread can render the same text again once an
     * image is cached.
     */
    private TextView view;
    private String html;
    /**
     * When null, getDrawable returns null for every source and no download starts.
     */
    private Context context;

    public HtmlImageGetter(TextView view, String html, Context context) {
        this.view = view;
        this.html = html;
        this.context = context;

    }

    @Override
    public Drawable getDrawable(String source) {

        if (context == null) {
            return null;
        }

        Drawable drawable = null;
        // The cache key is only the text after the last '/', so a source ending in /img/b.png
        // becomes b.png, and two sources ending in the same name share one file.
        String fileName = source.substring(source.lastIndexOf("/") + 1, source.length());
        String filePath = Environment.getExternalStorageDirectory().getPath() + "/hajia/";
        String fileUrl = filePath + fileName;
        File file = new File(fileUrl);

        // An undecodable file is deleted before downloading again; a download only puts a file
        // here once it is complete and decodes.
        if (file.exists()) {
            drawable = Drawable.createFromPath(fileUrl);
            if (drawable == null) {
                // Deleting first means only the newly downloaded file can be found on the next
                // render.
                new File(fileUrl).delete();
                ImageDownloadThread thread = new ImageDownloadThread(source, view, html);
                thread.start();
                // The placeholder is shown until the posted re-render replaces the text.
                drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null);
            }
        } else {
            ImageDownloadThread thread = new ImageDownloadThread(source, view, html);
            thread.start();
            drawable = ResourcesCompat.getDrawable(context.getResources(), R.drawable.placeholder, null);
        }
        // 设置图片宽高
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
        // The bounds are half the intrinsic size, so a 200x100 image is laid out at 100x50; the
        // placeholder is halved the same way.
        return drawable;
    }

    // 下载图片，放在/hajia/(文件夹）下
    private class ImageDownloadThread extends Thread {
        private String url;
        private TextView view;
        private String html;

        public ImageDownloadThread(String url, TextView view, String html) {
            this.url = url;
            this.view = view;
            this.html = html;
        }

        @Override
        public void run() {
            // This builds the same path as getDrawable, so the renamed file is the one the next
            // lookup finds.
            String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
            String filePath = Environment.getExternalStorageDirectory().getPath() + "/hajia/";
            String fileUrl = filePath + fileName;
            HttpURLConnection conn = null;
            InputStream is = null;
            OutputStream os = null;
            File tmp = null;
            try {
                URL bitmapUrl = new URL(url);
                conn = (HttpURLConnection) bitmapUrl.openConnection();
                conn.setDoInput(true);
                conn.connect();
                is = conn.getInputStream();
                if (!new File(filePath).exists()) {
                    new File(filePath).mkdirs();
                }
                // Each download writes its own temporary file, so two downloads of one URL never
                // mix; it is renamed into place when complete.
                tmp = File.createTempFile("download", null, new File(filePath));
                os = new FileOutputStream(tmp);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                }
                // Both streams are closed before decoding so the temp file is complete on disk.
                is.close();
                os.close();
                // 不是图片时不刷新, 免得刷新后删掉重下, 无限循环
                if (Drawable.createFromPath(tmp.getPath()) == null || !tmp.renameTo(new File(fileUrl))) {
                    // Returning here still runs the finally block, which deletes the temp file.
                    return;
                }
				/*分隔线------------------------------刷新TextView文本保证异步加载器重新刷新*/
                view.post(new Runnable() {
                    @Override
                    public void run() {

                        // A new getter is built so every img source is looked up again; those
                        // already cached now load from disk.
                        Html.ImageGetter asyncImageGetter = new HtmlImageGetter(view, html, context);
                        view.setText(Html.fromHtml(html, asyncImageGetter, null));

                    }
                });
                /*分隔线------------------------------刷新TextView文本保证异步加载器重新刷新,结束大括号表示加载结束*/
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    // After a successful rename the temp path is gone, so this delete only removes
                    // a download that failed or did not decode.
                    if (tmp != null) {
                        tmp.delete();
                    }
                    if (is != null) {
                        is.close();
                    }
                    if (os != null) {
                        os.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            super.run();
        }

    }
}
