package com.evnerel.ownersapp.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonUtil {
    public static String expiryDate = "2021-08-26";

    /**
     * 检测应用是否安装，返回true 为已安装
     */
    public static boolean isAppInstalled(String packname, Context context) {
        if (packname == null || "".equals(packname))
            return false;

        try {
            context.getPackageManager().getApplicationInfo(packname,
                    PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * 比较两个日期的大小
     *
     * @param date:当前日期
     * @param limitStr：限制日期
     * @return :若date 不晚于limitStr 或日期解析失败返回true; 若date晚于limitStr 返回false
     */
    public static boolean isNotAfter(String date, String limitStr) {
        // Only the yyyy-MM-dd prefix is parsed, so the comparison is by day. If either string
        // fails to parse, the method returns true.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dt1 = format.parse(date);
            Date limit = format.parse(limitStr);
            long dt = dt1.getTime() - limit.getTime();
            if (dt <= 0) {      //  date 小于等于  limit 返回true
                return true;
            } else {      // date 大于  limit 返回false
                return false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 将服务器返回的时间格式化为
     * yyyy-MM-dd HH:mm
     */
    public static String formatDateTime(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        Date date = null;
        // 首先尝试Date(String)解析
        try {
            // Date(String) throws IllegalArgumentException on text it does not recognize; the
            // exception is caught and the fallback below is tried.
            date = new Date(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 其次尝试出错再尝试普通格式
        try {
            if (date == null) {
                // Fallback form: English month abbreviation, 12-hour hh (1 to 12) and an AM/PM
                // marker.
                date = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ENGLISH)
                        .parse(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) { // 如果以上两个尝试都错误，就直接返回原日期
            return dateStr;
        }

        // The output uses the device's default time zone and locale.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
    }

    public static String formatDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return "";
        }

        Date date = null;
        // 首先尝试Date(String)解析
        try {
            date = new Date(dateStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 其次尝试出错再尝试普通格式
        try {
            if (date == null) {
                // Same fallback form as in formatDateTime.
                date = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss aa", Locale.ENGLISH)
                        .parse(dateStr);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if (date == null) { // 如果以上两个尝试都错误，就直接返回原日期
            return dateStr;
        }

        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    /**
     * 验证E-mail地址
     */
    public static boolean isValidEmail(String email) {
        if (null == email)
            return false;
        // Each repeat before '@' takes one letter or digit, so a long name without '@' fails at once.
        // The domain needs at least one dot and a final label of two or more letters.
        Pattern p = Pattern.compile("^[a-z0-9A-Z]([-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * 验证手机号码
     */
    public static boolean isValidPhone(String mobiles) {
        // Eleven digits, starting with 1 and then 3 to 9. The pattern is anchored at both ends, so
        // find() behaves like matches() here.
        String telRegex = "^(1[3-9][0-9])\\d{8}$";
        Pattern p = Pattern.compile(telRegex); // 建立正则模版
        Matcher m = p.matcher(mobiles);//电话号码和正则匹配
        return m.find();//返回boolean的值
    }

    /**
     * 只保留汉字
     */
    public static String keepChineseOnly(String str) {
        // Everything outside U+4E00 to U+9FA5 is removed, including digits, Latin letters and
        // spaces, e.g. "张三abc 12" becomes "张三".
        Pattern p = Pattern.compile("[^\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();

    }
}
