/*
 * Static bitmap helpers. They shrink a bitmap and write it to external storage, draw text onto a
 * blank bitmap, stack two bitmaps vertically, prepare a target file in the Download folder, and
 * save a bitmap so it shows in the gallery. The methods do not depend on each other. The only
 * shared state is downloadDir and downloadFile, which prepareDownloadFile sets for callers to read
 * after it returns true. File names come from the current minute, so saves within the same minute
 * reuse one name.
 */
package com.evnerel.ownersapp.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextPaint;
import android.widget.Toast;

import com.kaiyun.ownersapp.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片工具类
 */

public class ImageUtil {
    /**
     * Only valid after prepareDownloadFile has returned true; each call replaces both.
     */
    public static File downloadDir;
    public static File downloadFile;

    /**
     * 保存bitmap位图至文件中，返回文件路径
     */
    public static String saveBitmapToFile(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Starts at quality 100 and steps down by 10 while the size in whole KB is over 100,
        // stopping once the JPEG is under 103,424 bytes or quality reaches 0. At most ten
        // re-encodes run (90 down to 0), and at quality 0 the loop stops whatever the size.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100 && options > 0) { //质量最低为0
            baos.reset();//重置的方法,即清楚baos
            options -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        String dateStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // The bytes are JPEG even though the name ends in .png. The name has minute resolution, so
        // a second save in the same minute replaces the first file.
        File file = new File(Environment.getExternalStorageDirectory(), dateStr + ".png");
        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baos.toByteArray());
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The path is returned even if opening or writing the file failed.
        return file.getPath();
    }

    /**
     * 创建一个文字图片
     *
     * @param context 上下文
     * @param width   图片的宽
     * @param height  图片的高
     * @param text    文字内容
     */
    public static Bitmap createTextBitmap(Context context, int width, int height, String text) {
        // RGB_565 has no alpha, so the white fill below is the whole background.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(context.getResources().getColor(R.color.white));

        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setAntiAlias(true);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(50);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create("宋体", Typeface.NORMAL));
        textPaint.setColor(context.getResources().getColor(R.color.my_black));
        // CENTER alignment makes x the text's horizontal midpoint. y is the baseline, set half the
        // 50px text size below the vertical centre: a height of 100 gives a baseline of 75, which
        // roughly centres one line.
        canvas.drawText(text, width / 2, (height + 50) / 2, textPaint);

        canvas.save();
        canvas.restore();
        return bitmap;
    }

    /**
     * 下载文件至外部存储Download目录下，准备下载
     */
    public static boolean prepareDownloadFile(String fileName) {
        boolean isSuccess = false;
        // Nothing is created when external storage is not mounted, and false is returned.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            downloadDir = new File(Environment.getExternalStorageDirectory() + "/Download/");
            downloadFile = new File(downloadDir + "/" + fileName);
            if (!downloadDir.exists()) {
                downloadDir.mkdirs();
            }
            // An existing file is left as it is, not emptied, and still counts as success.
            if (!downloadFile.exists()) {
                try {
                    downloadFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    return isSuccess;
                }
            }
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * 拼接两个bitmap
     *
     * @param first       第一个Bitmap
     * @param second      第二个Bitmap
     * @param getBigWidth 为true时取较大的宽度，否则取较小的宽度
     */
    public static Bitmap concatBitmaps(Bitmap first, Bitmap second, boolean getBigWidth) {
        if (first == null || first.isRecycled() || second == null || second.isRecycled()) {
            return null;
        }
        // Example: with 200x100 and 400x300 and getBigWidth true, width is 400. The first bitmap
        // is scaled to 400x200 keeping its ratio, the canvas becomes 400x500, and the second is
        // drawn from y=200.
        int width;
        if (getBigWidth) {
            width = (first.getWidth() > second.getWidth() ? first.getWidth() : second.getWidth());
        } else {
            width = (first.getWidth() < second.getWidth() ? first.getWidth() : second.getWidth());
        }
        //调整图片大小一致
        if (first.getWidth() != width) {
            float scale = 1.0f * first.getHeight() / first.getWidth(); // 按比例调整
            int height = (int) (width * scale);
            first = Bitmap.createScaledBitmap(first, width, height, false);
        } else if (second.getWidth() != width) {
            float scale = 1.0f * second.getHeight() / second.getWidth(); // 按比例调整
            int height = (int) (width * scale);
            second = Bitmap.createScaledBitmap(second, width, height, false);
        }

        //创建位图图像(即底板)
        Bitmap bitmap = Bitmap.createBitmap(width, first.getHeight() + second.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // 计算偏移量
        Rect srcRect1 = new Rect(0, 0, first.getWidth(), first.getHeight());        //选择第一张要显示的矩形区域
        Rect srcRect2 = new Rect(0, 0, second.getWidth(), second.getHeight());    //选择第二张要显示的矩形区域
        Rect dsRect2 = new Rect(0, first.getHeight(), width, first.getHeight() + second.getHeight());//确认第二幅图被画的位置
        // The source rect doubles as the destination, so the first image is drawn unscaled at the
        // top-left.
        canvas.drawBitmap(first, srcRect1, srcRect1, null);//将第一张图片画到（0,0）的位置
        canvas.drawBitmap(second, srcRect2, dsRect2, null);//将第二张图片画到（0,first.getHeight()）的位置

        return bitmap;
    }
    /**
     * 发送广播 保存图片到相册
     */
    public static void saveBitmapToGallery(Context mcontext, Bitmap bitmap) {
        String dir;
        File file = null;
        FileOutputStream fos = null;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
        String dateStr = simpleDateFormat.format(new Date(System.currentTimeMillis()));
        // This directory is not created here; if it is missing, opening the stream fails and saved
        // stays false.
        dir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;


        String imgFileName = null;
        boolean saved = false;
        try {
            file = new File(dir, dateStr + ".jpg");
            imgFileName = file.toString();
            fos = new FileOutputStream(imgFileName);
            // compress returns false if encoding fails, which also sends the bitmap through the
            // MediaStore insert below.
            saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
        } catch (Exception e) {
            e.getStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


        if (!saved) { //已写入相机目录时由扫描加入相册, 否则经MediaStore插入, 免得相册里有两张
            MediaStore.Images.Media.insertImage(mcontext.getContentResolver(), bitmap, imgFileName, null);
        }
        // The scan broadcast and the success toast run in every case, including when the file was
        // not written.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        mcontext.sendBroadcast(intent);
        Toast.makeText(mcontext, "图片保存成功!", Toast.LENGTH_SHORT).show();
    }
}
