/*
 * Builds QR code bitmaps with ZXing. The plain black-on-white method passes fixed hints to the
 * colored one, which encodes the content into a w by h BitMatrix and copies each cell into an ARGB
 * pixel array. Both return null for empty content, a non-positive size or an encoding failure.
 */
package com.evnerel.ownersapp.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

/**
 * 二维码生成辅助类
 */
public class QrCodeUtil {
    /**
     * 生成二维码
     *
     * @param content 二维码里面的内容
     * @param w       二维码的宽度
     * @param h       二维码的高度
     */
    public static Bitmap createQrCode(String content, int w, int h) {
        // The defaults are UTF-8 text, error correction level H and a margin hint of 2.
        return createColoredQrCode(content, w, h, "UTF-8", "H", "2", Color.BLACK, Color.WHITE);
    }

    public static Bitmap createColoredQrCode(String content, int w, int h,
                                             String characterSet, String errorCorrection, String margin, int color, int bgColor) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // A zero or negative size (e.g. a view not yet laid out) returns null: no bitmap can have it.
        if (w <= 0 || h <= 0) {
            return null;
        }
        try {
            // A hint is added only when it is given and non-empty, so passing null leaves ZXing's
            // own default for that setting.
            Hashtable<EncodeHintType, String> hst = new Hashtable<>();
            // 设置二维码参数
            if (characterSet != null && !characterSet.equals("")) {
                hst.put(EncodeHintType.CHARACTER_SET, characterSet); // 设置字符编码
            }
            if (errorCorrection != null && !errorCorrection.equals("")) {
                hst.put(EncodeHintType.ERROR_CORRECTION, errorCorrection); // 设置二维码的容错性
            }
            if (margin != null && !margin.equals("")) {
                hst.put(EncodeHintType.MARGIN, margin); // 设置白边，值越大边距越大
            }

            // 生成二维码
            BitMatrix matrix = new QRCodeWriter().encode(
                    content, BarcodeFormat.QR_CODE, w, h, hst);
            // Pixels are stored row by row: cell (x, y) goes to index y * w + x, so with w = 300,
            // (5, 2) is index 605. setPixels below uses w as the stride to match.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * w + x] = color;
                    } else {
                        pixels[y * w + x] = bgColor;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(w, h,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        // This is reached only after a WriterException.
        return null;
    }
}
