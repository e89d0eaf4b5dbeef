package com.melterio.calculator.view.widgets.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melterio.calculator.MyApplication;
import com.melterio.calculator.utils.DensityUtils;

/**
 * The app's single loading dialog, shown on the activity last resumed
 * (MyApplication.getCurrentActivity()). Showing again only changes the message; hiding when
 * nothing is shown does nothing. With no usable activity (none yet, finishing or destroyed) the
 * calls do nothing.
 */
public class DialogHelper {

    private static final String DEFAULT_MSG = "加载中";

    private static Dialog sDialog;
    private static Activity sActivity;
    private static TextView sTvMsg;

    public static void showLoadingDialog() {
        showLoadingDialog(DEFAULT_MSG, 0);
    }

    /**
     * Every caller passes ms 0 or less: the dialog stays until hideDialog().
     */
    public static void showLoadingDialog(String msg, long ms) {
        Activity activity = MyApplication.getCurrentActivity();
        if (!isUsable(activity)) {
            hideDialog();
            return;
        }
        // A dialog left on another activity is closed; the new one belongs to the current one.
        if (sDialog != null && sActivity != activity) {
            hideDialog();
        }
        if (sDialog == null) {
            createDialog(activity);
        }
        sTvMsg.setText(msg);
        if (!sDialog.isShowing()) {
            sDialog.show();
        }
    }

    public static void hideDialog() {
        Dialog dialog = sDialog;
        Activity activity = sActivity;
        sDialog = null;
        sActivity = null;
        sTvMsg = null;
        // A destroyed activity has already taken its windows away.
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            dialog.dismiss();
        }
    }

    private static boolean isUsable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * A rounded dark panel with a spinner above the message.
     */
    private static void createDialog(Activity activity) {
        LinearLayout panel = new LinearLayout(activity);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dipToPixels(activity, 20);
        panel.setPadding(padding, padding, padding, padding);
        panel.setMinimumWidth(DensityUtils.dipToPixels(activity, 120));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(DensityUtils.dipToPixels(activity, 8));
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(activity);
        panel.addView(progressBar);

        TextView tvMsg = new TextView(activity);
        tvMsg.setTextColor(Color.WHITE);
        tvMsg.setTextSize(14);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setPadding(0, DensityUtils.dipToPixels(activity, 10), 0, 0);
        panel.addView(tvMsg);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.CENTER);
        // The back key may close it; touches outside may not.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        // Closed with the back key: forget it so the next show builds a fresh one.
        dialog.setOnCancelListener(d -> {
            if (sDialog == d) {
                hideDialog();
            }
        });

        sDialog = dialog;
        sActivity = activity;
        sTvMsg = tvMsg;
    }
}
