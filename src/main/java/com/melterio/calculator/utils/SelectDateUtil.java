package com.melterio.calculator.utils;

import android.content.Context;

import com.melterio.calculator.view.widgets.dialog.CalendarDialog;

/**
 * 日期选择工具类
 */
public class SelectDateUtil {

    /**
     * Opens the calendar on currentDate (yyyy-MM-dd; null or empty opens on today). The listener
     * gets each pick together with the dialog and dismisses it itself.
     */
    public static void showCalendarDialog(Context context, CalendarDialog.OnSelectedListener listener, String currentDate) {
        new CalendarDialog.Builder(context)
                .setDate(currentDate)
                .setOnSelectedListener(listener)
                .show();
    }
}
