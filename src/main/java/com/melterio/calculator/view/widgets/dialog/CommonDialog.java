/*
 * Builds a centred confirm/cancel dialog whose window is sized to the screen width and height that
 * DensityUtils returns. The Builder inflates the layout and creates the Dialog in its constructor.
 * Each setter therefore only changes views or flags on that existing dialog, and the setters can
 * be chained before or after show(). Both buttons report to one OnClickListener with a flag that
 * tells which button was pressed. Neither button dismisses the dialog, so the listener has to do
 * that.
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
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.utils.DensityUtils;

/**
 * Description  通用型弹框
 */
public class CommonDialog {

    public static final class Builder {
        private Context mContext;
        private TextView mTvTitle;
        private TextView mTvDesc;
        private TextView mTvConfirm;
        private TextView mTvCancel;

        private final Dialog dialog;
        /**
         * Read when a button is clicked, not when it is set, so a listener set after show() still
         * receives clicks; with none set, clicks do nothing.
         */
        private OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_common, null);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvDesc = view.findViewById(R.id.tv_desc);
            mTvConfirm = view.findViewById(R.id.tv_confirm);
            mTvCancel = view.findViewById(R.id.tv_cancel);

            dialog = new Dialog(context, R.style.MyDialog);
            dialog.setContentView(view);
            Window w = dialog.getWindow();
            w.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = w.getAttributes();
            lp.x = 0;
            lp.y = 0;

            lp.width = DensityUtils.getScreenWidth(context);
            lp.height = DensityUtils.getScreenHeight(context);
            lp.gravity = Gravity.CENTER;
            w.setAttributes(lp);

            // Confirm reports true and cancel reports false through the same callback method, and
            // the dialog stays open until the listener dismisses it.
            mTvConfirm.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, true);
                }
            });
            mTvCancel.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onConfirm(dialog, false);
                }
            });
        }

        public Builder setTitle(String title) {
            mTvTitle.setText(title);
            return this;
        }

        public Builder setDesc(String desc) {
            mTvDesc.setText(desc);
            mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setSingleBtn(boolean isSingle) {
            mTvCancel.setVisibility(isSingle ? View.GONE : View.VISIBLE);
            return this;
        }

        public Builder setButton(String cancel, String confirm) {
            // A null or empty label leaves that button's layout text in place, so setButton(null,
            // "OK") changes only the confirm label.
            if (!TextUtils.isEmpty(cancel)) {
                mTvCancel.setText(cancel);
            }
            if (!TextUtils.isEmpty(confirm)) {
                mTvConfirm.setText(confirm);
            }
            mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setOnClickListener(OnClickListener l) {
            mListener = l;
            return this;
        }

        public Builder setCancelable(boolean b) {
            // Covers both the back key and a touch outside the window; a cancel made this way
            // closes the dialog without calling the listener.
            dialog.setCancelable(b);
            dialog.setCanceledOnTouchOutside(b);
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }


    }

    public interface OnClickListener {
        void onConfirm(Dialog dialog, boolean isConfirm);
    }
}
