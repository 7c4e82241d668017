/*
 * Downloads an APK update in the background, shows its progress in a notification, and then turns
 * that notification into an install prompt. onStartCommand reads the "down_url" extra and asks
 * ImageUtil to prepare a target file named after the app. It then posts an indeterminate
 * notification and starts a worker thread. The thread streams the file and updates the shared
 * notification builder in 3 percent steps. When it finishes, it posts a Handler message to the
 * main thread with what 0 for failure or 1 for success, and the handler rewrites the same
 * notification and stops the service. showDownloadNotification must set the builder and manager
 * fields before the thread starts.
 */
package com.evnerel.ownersapp.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.kaiyun.ownersapp.R;
import com.evnerel.ownersapp.App;
import com.evnerel.ownersapp.util.ImageUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    /**
     * Static, so it is shared across instances and overwritten by every start command.
     */
    private static String downloadUrl;
    private String appName;
    /**
     * One id is used for progress, failure and success, so each update replaces the previous
     * notification.
     */
    private int notificationId = 102;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    /**
     * Created on the main thread, so the worker's messages and the final notification changes run
     * on the main looper.
     */
    private final Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Failure: the progress bar is removed, the notification becomes dismissible, and
                // the service stops itself.
                case 0:
                    notificationBuilder.setContentText(""); //$NON-NLS-1$
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentTitle(getString(R.string.down_fail));
                    notificationBuilder.setProgress(0, 0, false);
                    notificationManager.notify(notificationId,
                            notificationBuilder.build());
                    UpdateService.this.stopSelf();
                    break;
                case 1:
                    // Success: tapping the notification fires ACTION_VIEW on the downloaded file
                    // with the APK MIME type, which hands it to the package installer.
                    Uri uri = Uri.fromFile(ImageUtil.downloadFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri,
                            "application/vnd.android.package-archive"); //$NON-NLS-1$
                    PendingIntent contentIntent = PendingIntent.getActivity(
                            UpdateService.this, 0, intent, 0);
                    notificationBuilder.setContentIntent(contentIntent);
                    notificationBuilder.setContentText("进度:100%"); //$NON-NLS-1$
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentTitle(getString(R.string.update_sucess));
                    notificationBuilder.setProgress(0, 0, false);
                    notificationManager.notify(notificationId,
                            notificationBuilder.build());
                    UpdateService.this.stopSelf();
                    break;
                default:

                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) { // 进程被回收后系统重启服务时没有下载地址
            stopSelf();
            // NOT_STICKY stops the system from restarting the service yet again without a URL.
            return START_NOT_STICKY;
        }
        appName = getString(R.string.app_name);

        downloadUrl = intent.getStringExtra("down_url");
        // A false result shows the insert-card toast and stops the service; nothing is downloaded.
        boolean isPrepared = ImageUtil.prepareDownloadFile(appName + ".apk"); //$NON-NLS-1$

        if (isPrepared) {
            showDownloadNotification();
            startDownloadThread();
        } else {
            Toast.makeText(UpdateService.this, R.string.insert_card,
                    Toast.LENGTH_SHORT).show();
            UpdateService.this.stopSelf();
        }

        // Returns the Service default, which can cause a restart with a null intent; the guard at
        // the top handles that case.
        return super.onStartCommand(intent, flags, startId);
    }

    private void showDownloadNotification() {
        notificationBuilder = new NotificationCompat.Builder(this);
        notificationBuilder.setTicker(getString(R.string.is_downing));
        notificationBuilder.setWhen(System.currentTimeMillis());
        notificationBuilder.setContentTitle(getString(R.string.is_downing));
        notificationBuilder.setContentText("进度:"); //$NON-NLS-1$
        notificationBuilder.setSmallIcon(
                R.mipmap.ic_launcher);
        notificationBuilder.setOngoing(true);
        // The bar stays indeterminate until the first progress update replaces it with a 0–100
        // bar; ongoing keeps it from being swiped away during the download.
        notificationBuilder.setProgress(0, 0, true);

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notificationId, notificationBuilder.build());
    }

    public void startDownloadThread() {
        new DownloadThread().start();
    }

    private class DownloadThread extends Thread {
        @Override
        public void run() {
            Message message = new Message();
            try {
                // Only a positive byte count posts success, and only an exception posts failure.
                long downloadSize = downloadFile(downloadUrl, ImageUtil.downloadFile.toString());
                if (downloadSize > 0) {
                    message.what = 1;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                message.what = 0;
                updateHandler.sendMessage(message);
            }
        }
    }

    public long downloadFile(String urlPath, String savePath) throws Exception {
        long readSize = 0;
        // The stored URL is passed through App.serverUrl before the connection opens.
        URL url = new URL(App.serverUrl(urlPath));
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(10 * 1000);
        // The content length is the total that the percentage calculation below divides by.
        int totalSize = conn.getContentLength();
        int responseCode = conn.getResponseCode();
        int buff = -1;
        // Only 404 is handled here; other error codes reach getInputStream, which throws for error
        // responses, and the thread's catch then posts failure.
        if (responseCode == 404) {
            throw new Exception("fail!");
        } else {
            InputStream inputStream = conn.getInputStream();
            // Opened with append set to false, so any existing file at savePath is overwritten.
            OutputStream outPut = new FileOutputStream(savePath, false);
            byte[] buffer = new byte[1024];
            int readed = 0;
            int currProgress = 0;
            while (true) {
                buff = inputStream.read(buffer);
                if (buff == -1)
                    break;
                outPut.write(buffer, 0, buff);
                readed += buff;
                //进度每增加3%更新一次通知
                if (currProgress == 0 ||
                        (readed * 100 / totalSize - 3 >= currProgress)) {
                    // Progress rises by a fixed 3 per update instead of being set to the real
                    // percent. With totalSize 1000, the first chunk always moves it from 0 to 3.
                    // The next update needs readed*100/1000 - 3 >= 3, so it comes at 60 bytes and
                    // sets 6. The bar therefore trails the true percentage and catches up by at
                    // most 3 per chunk.
                    currProgress += 3;
                    notificationBuilder.setProgress(100, currProgress, false);
                    notificationBuilder.setContentText("进度:" + currProgress + "%"); //$NON-NLS-1$ //$NON-NLS-2$
                    notificationManager.notify(notificationId, notificationBuilder.build());
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            inputStream.close();
            outPut.close();
            readSize = readed;
            return readSize;
        }
    }
}
