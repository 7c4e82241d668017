/*
 * Makes four-character picture codes and remembers the last one. createBitmap picks the
 * characters, stores them in code, then draws each one onto a 200x80 white bitmap in a random dark
 * colour and at a slightly random height. getCode returns the value from the latest createBitmap,
 * so input should be compared against it only after the bitmap the user sees has been made.
 */
package com.evnerel.ownersapp.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Local picture code: createBitmap draws a new random code, getCode returns the last one drawn.
 */
public class ValidateCodeHelper {
    private static final char[] CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ".toCharArray();
    private static ValidateCodeHelper instance;

    private final Random random = new Random();
    private String code = "";

    /**
     * Synchronized lazy creation gives one instance, so every caller shares the same stored code.
     */
    public static synchronized ValidateCodeHelper getInstance() {
        if (instance == null) {
            instance = new ValidateCodeHelper();
        }
        return instance;
    }

    public Bitmap createBitmap() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        // The code is stored before drawing, so getCode matches the bitmap that this call returns.
        code = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(48);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            // Each channel stays below 150, which keeps the letters dark on the white background.
            paint.setColor(Color.rgb(random.nextInt(150), random.nextInt(150), random.nextInt(150)));
            // Letters start at x = 20 and step 45px, landing at 20, 65, 110 and 155; the baseline
            // varies from 58 to 67.
            canvas.drawText(String.valueOf(code.charAt(i)), 20 + i * 45, 58 + random.nextInt(10), paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
