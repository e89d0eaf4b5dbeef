package com.melterio.calculator.network.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MyDateUtils {
    private static final String CREATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * Milliseconds of the date text read with the pattern; the current time when it cannot be
     * read.
     */
    public static long getDateOfLong(String pattern, String date) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(date).getTime();
        } catch (ParseException | RuntimeException e) {
            return System.currentTimeMillis();
        }
    }

    /**
     * How long ago a "yyyy-MM-dd HH:mm:ss" time was, by calendar day: "今天", "昨天", "3天前"; ""
     * when it cannot be read.
     */
    public static String getCreateTime(String createtime) {
        Date date;
        try {
            date = new SimpleDateFormat(CREATE_TIME_PATTERN, Locale.CHINA).parse(createtime);
        } catch (ParseException | RuntimeException e) {
            return "";
        }
        long days = Math.round((startOfDay(new Date()) - startOfDay(date)) / (24 * 60 * 60 * 1000.0));
        if (days <= 0) {
            return "今天";
        } else if (days == 1) {
            return "昨天";
        }
        return days + "天前";
    }

    /**
     * The date text rewritten from one pattern to another; the text itself when it cannot be
     * read.
     */
    public static String getStringDate2StringFormat(String date, String fromPattern, String toPattern) {
        try {
            Date d = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(d);
        } catch (ParseException | RuntimeException e) {
            return date;
        }
    }

    private static long startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
