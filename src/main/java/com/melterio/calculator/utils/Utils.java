/*
 * Static helpers for validating and formatting strings, looking up the current process, throttling
 * clicks and encoding bitmaps. The only shared state is lastClickTime, which isFastClick reads and
 * overwrites.
 */
package com.melterio.calculator.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    private static final String TAG = "Utils";

    /**
     * 快速点击的时间间隔
     */
    private static final int FAST_CLICK_DELAY_TIME = 500;

    /**
     * 最后一次点击的时间
     */
    private static long lastClickTime;

    /**
     * 检求是否是有效数字
     *
     * @param str 检求的字符串
     * @return 是否是有效数字
     */
    public static boolean isNumeric(String str) {
        if (!TextUtils.isEmpty(str)) {
            // matches() needs the whole string to be digits, and empty input was already rejected,
            // so "123" gives true while "1.5" and "-1" give false.
            Pattern pattern = Pattern.compile("[0-9]*");
            Matcher isNum = pattern.matcher(str);
            if (!isNum.matches()) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        // Scans the running processes for this pid and returns null when none matches.
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }

    /**
     * @param newsContent 如果内容中包含以下格式（400-000-0000），获取其中的字符串
     */
    public static String getPhoneNumberFromString(String newsContent) {
        if (TextUtils.isEmpty(newsContent)) {
            return null;
        }
        // Only the first match is returned, so "call 400-123-4567 now" yields "400-123-4567", and
        // text without the pattern yields null.
        Pattern pattern = Pattern.compile("400-\\d{3}-\\d{4}");
        Matcher matcher = pattern.matcher(newsContent);
        String text = null;//结果
        if (matcher.find()) {
            text = matcher.group();
        }
        return text;
    }

    /**
     * @return true : fast click ; false : otherwise
     * @Description 防双击
     */
    public static boolean isFastClick() {
        boolean flag = false;
        long curClickTime = System.currentTimeMillis();
        // With clicks at 1000 ms and 1300 ms, 300 < 500 marks the second as fast. The time is
        // stored even for a fast click, so steady tapping every 300 ms keeps returning true. The
        // field is static, so clicks on different views throttle each other.
        if ((curClickTime - lastClickTime) < FAST_CLICK_DELAY_TIME) {
            flag = true;
        }
        lastClickTime = curClickTime;
        return flag;
    }

    /**
     * @param number 去掉数据尾部的".0"和".00"
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return null;
        }
        // "12.0" becomes "12" and "12.00" becomes "12", while "12.50" stays unchanged.
        if (number.endsWith(".0")) {
            number = number.substring(0, number.length() - 2);
        } else if (number.endsWith(".00")) {
            number = number.substring(0, number.length() - 3);
        }
        return number;
    }

    /**
     * 功能：计算字符长度(每个中文2个字节和1个字节)
     */
    public static int getByteLength(String content) {
        int iCharRealLen = 0;
        String strTmpChar = "";

        for (int i = 0; i < content.length(); i++) {
            strTmpChar = content.substring(i, i + 1);

            // Characters from U+0391 to U+FFE5 count 2 and the rest count 1, so "ab中" gives 4;
            // that range also takes in Greek, Cyrillic and full-width forms. The content must not
            // be null.
            if (strTmpChar.matches("[\u0391-\uffe5]")) // 如果是中文
                iCharRealLen = iCharRealLen + 2;
            else
                iCharRealLen = iCharRealLen + 1;// 单个字符
        }
        return iCharRealLen;
    }

    /**
     * 功能：将Bitmap转换成字节数组
     */
    public static byte[] bitmapToBytes(Bitmap bmp) {
        if (bmp == null) {
            return null;
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG at quality 100 has no alpha channel, so transparent pixels are lost.
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        return bos.toByteArray();
    }

    /**
     * @param str 利率向下取整，如果整数部分一下则不取
     */
    public static String formatRate(String str) {
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        String tempStr = null;
        try {
            // Uses the default locale's symbols, and a grouping size of 0 turns off thousands
            // separators.
            DecimalFormat df = new DecimalFormat();
            df.setMaximumFractionDigits(2);
            df.setGroupingSize(0);
            // FLOOR rounds toward negative infinity with at most two fraction digits and no forced
            // zeros, so "3.14159" gives "3.14", "-1.231" gives "-1.24" and "5.10" gives "5.1";
            // unparsable input returns null.
            df.setRoundingMode(RoundingMode.FLOOR);
            double num = Double.parseDouble(str);
            tempStr = df.format(num);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return tempStr;
    }
}
