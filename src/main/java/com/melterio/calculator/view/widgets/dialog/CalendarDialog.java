/*
 * Shows a full-screen dialog around a CalendarView and reports each date the user picks, as
 * year-month-day text, together with the dialog. The Builder builds and sizes the window in its
 * constructor. It wires the calendar's change listener to read mListener only when a date changes,
 * so the listener and starting date can be set before or after show. Nothing here closes the
 * dialog; the listener receives it so it can dismiss it.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CalendarView;

import com.melterio.calculator.R;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.utils.DensityUtils;

/**
 * 选择日期的Dialog
 */
public class CalendarDialog {

    public static final class Builder {
        private Context mContext;

        private final Dialog dialog;
        private OnSelectedListener mListener;
        private CalendarView calendarView;


        public Builder(Context context) {
            this.mContext = context;
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_calendar, null);
            calendarView = layout.findViewById(R.id.id_calendar);

            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(layout);

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = DensityUtils.getScreenWidth(context);
            lp.height = DensityUtils.getScreenHeight(context);
            lp.gravity = Gravity.CENTER;
            dialogWindow.setAttributes(lp);

            // 月份从0开始，回调时加1
            calendarView.setOnDateChangeListener((calendarView, year, month, dayOfMonth) -> {
                // Fields are not zero-padded: year Y, month index 0 and day 5 give "Y-1-5".
                if (mListener != null) mListener.onSelect(String.format("%d-%d-%d", year, month + 1, dayOfMonth), dialog);
            });

        }

        public CalendarDialog.Builder setOnSelectedListener(OnSelectedListener listener) {
            this.mListener = listener;
            return this;
        }

        public CalendarDialog.Builder setDate(long date) {
            calendarView.setDate(date);
            return this;
        }

        /**
         * An empty or null text resets the calendar to the current time. Otherwise the text is
         * read by MyDateUtils with the pattern yyyy-MM-dd, and the resulting long is passed to the
         * calendar.
         */
        public CalendarDialog.Builder setDate(String date) {
            if (TextUtils.isEmpty(date)) {
                calendarView.setDate(System.currentTimeMillis());
            } else {
                calendarView.setDate(MyDateUtils.getDateOfLong("yyyy-MM-dd", date));
            }
            return this;
        }


        public CalendarDialog.Builder show() {
            dialog.show();
            return this;
        }
    }


    public interface OnSelectedListener {
        void onSelect(String date, Dialog dialog);
    }
}
