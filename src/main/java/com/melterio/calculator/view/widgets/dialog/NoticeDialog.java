/*
 * Builds a centred notice dialog with a description and a single confirm button, its window sized
 * to the screen dimensions that DensityUtils returns. The Builder creates the Dialog in its
 * constructor, so the setters only update its views or listener and can be chained before or after
 * show().
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.utils.DensityUtils;

/**
 * Description  提示弹框
 */
public class NoticeDialog {

    public static final class Builder {
        private Context mContext;
        private TextView mTvDesc;
        private TextView mTvConfirm;

        private final Dialog dialog;
        /**
         * Looked up at click time, so it can be set after show(); with no listener the confirm
         * button does nothing.
         */
        private OnClickListener mListener;

        public Builder(Context context) {
            mContext = context;

            View view = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
            mTvDesc = view.findViewById(R.id.tv_desc);
            mTvConfirm = view.findViewById(R.id.tv_confirm);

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

            // The back key and a touch outside the window close the dialog directly and never
            // reach the listener.
            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);

            mTvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Always reports true because this dialog has no other button. The dialog
                        // remains open unless the listener dismisses it.
                        mListener.onConfirm(dialog, true);
                    }
                }
            });
        }

        public Builder setDesc(String desc) {
            mTvDesc.setText(desc);
            mTvDesc.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setBtn(String text) {
            mTvConfirm.setText(text);
            return this;
        }

        public Builder setOnClickListener(OnClickListener l) {
            mListener = l;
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
