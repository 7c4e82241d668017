/*
 * Formats and parses times as text in the yyyy-MM-dd HH:mm:ss pattern in the default time zone,
 * and turns such a text into a relative label (just now, minutes, hours or days ago).
 * formatRelativeTime compares the given text with the current time, which is formatted and parsed
 * again the same way, so both sides are whole seconds.
 */
package com.evnerel.ownersapp.util;

import android.content.Context;

import com.kaiyun.ownersapp.R;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

    /**
     * 格式化相对时间 比如 刚刚， 20分钟前， 1小时前， 3天前
     */
    public static String formatRelativeTime(String timestamp, Context context) {
        // null and the literal 0 give an empty label. Text in another pattern makes the parse
        // return null; the exception that follows is caught and null is returned.
        if(timestamp == null) return "";
        try {
            if ("0".equals(timestamp)) return "";
            long timeSeconds = parseTimeSeconds(timestamp);
            long timeSecondsNow = parseTimeSeconds(currentTimeText());
            // A future time gives a negative delta, which falls into the just-now branch. Example:
            // 7,300 seconds is past 3,600 but under 86,400, so the label is 7300/3600 = 2 followed
            // by the hour string.
            long deltaSeconds = timeSecondsNow - timeSeconds;
            if (deltaSeconds < 60) { // 1分钟之内
                timestamp = context.getString(R.string.just_now_text);
            } else if (deltaSeconds >= 60 && deltaSeconds < 3600) { // 1小时之内
                timestamp = (int) deltaSeconds / 60 + context.getString(R.string.min_text);
            } else if (deltaSeconds >= 3600 && deltaSeconds < 86400) { // 1天之内
                timestamp = (int) deltaSeconds / 3600 + context.getString(R.string.hour_text);
            } else if (deltaSeconds >= 86400) {
                timestamp = (int) deltaSeconds / 86400 + context.getString(R.string.day_text);
            }
        } catch (Exception e) {
            timestamp = null;
            e.printStackTrace();
        }
        return timestamp;
    }
    public static String formatTimestamp(long timestamp) {
        return formatTimestampWithPattern(timestamp, "yyyy-MM-dd HH:mm:ss");
    }

    public static String formatTimestampWithPattern(long timestamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // format is given a long here, which SimpleDateFormat takes as milliseconds since the
        // epoch.
        return sdf.format(timestamp);
    }

    public static String currentTimeText() {
        return formatTimestamp(currentTimeMillis());
    }

    public static long currentTimeMillis() {
        return Calendar.getInstance().getTimeInMillis();
    }

    /**
     * Parsing is lenient by default and stops at the first character that does not fit the
     * pattern, ignoring any trailing text.
     */
    public static Long parseTimeSeconds(String timeText) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        Date parsedDate = sdf.parse(timeText, pos);
        // Milliseconds are divided down to whole seconds; an unparsable text gives a null date and
        // this line throws.
        return parsedDate.getTime() / 1000l;
    }

}
