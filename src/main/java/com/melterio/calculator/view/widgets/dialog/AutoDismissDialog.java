/*
 * Shows a full-screen dialog holding an optional description text. When given a positive duration
 * in seconds, it dismisses itself after that delay. The Builder inflates the layout and sizes the
 * window in its constructor, and setDesc and setDuration only change state. show opens the dialog
 * and schedules the timed close, so setDuration must be called before show to have any effect.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.utils.DensityUtils;

/**
 * 自动消失的Dialog
 */
public class AutoDismissDialog {

    public static final class Builder {
        private Context mContext;
        private final Dialog dialog;

        private TextView mTvDesc;

        /**
         * Seconds before the automatic close. It stays 0 until setDuration is called, and 0 or
         * less means the dialog stays open until cancelled.
         */
        private double mDuration;

        public Builder(Context context) {
            this.mContext = context;
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_auto_dissmiss, null);
            mTvDesc = layout.findViewById(R.id.tv_desc);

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

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
        }


        public Builder setDesc(String desc) {
            mTvDesc.setText(desc);
            mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setDuration(double duration) {
            mDuration = duration;
            return this;
        }


        public Builder show() {
            dialog.show();

            // 持续时间以秒为单位，大于0时到时自动关闭
            if (mDuration > 0) {
                // Seconds become whole milliseconds by truncation: 1.5 gives 1500. The Handler
                // posts on the looper of the thread that calls show.
                new Handler().postDelayed(() -> {
                    hideDialog();
                }, (int) (mDuration * 1000));
            }
            return this;
        }

        /**
         * 隐藏弹窗
         */
        private void hideDialog() {
            // The check turns the delayed close into a no-op if the user has already cancelled the
            // dialog.
            if(dialog!=null && dialog.isShowing()){
                dialog.dismiss();
            }
        }
    }


}
