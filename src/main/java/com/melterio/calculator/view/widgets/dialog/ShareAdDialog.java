/*
 * Centered full-screen dialog with a share button and a close icon. Share reports to one listener
 * and then closes the dialog, while the close icon only dismisses it.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.utils.DensityUtils;

public class ShareAdDialog {

    public static final class Builder {
        private final Dialog dialog;
        private Context mContext;
        private TextView mTvShare;
        private ImageView mIvClose;
        private OnShareClickListener mListener;

        public Builder(Context context) {
            mContext = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_share_ad, null);
            mTvShare = view.findViewById(R.id.tv_fx);
            mIvClose = view.findViewById(R.id.iv_cancel);
            dialog = new Dialog(mContext, R.style.MyDialog);
            dialog.setContentView(view);
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.x = 0;
            lp.y = 0;
            lp.width = DensityUtils.getScreenWidth(mContext);
            lp.height = DensityUtils.getScreenHeight(mContext);
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);

            mIvClose.setOnClickListener(v -> dialog.dismiss());

            // Share works only when a listener is set: the listener runs first, then the dialog
            // closes. Without a listener, the tap does nothing and the dialog stays open.
            mTvShare.setOnClickListener(v -> {
                if(mListener != null){
                    mListener.onShareClick();
                    dialog.dismiss();
                }
            });

            // Touches outside the content also cancel the dialog, in addition to the close icon.
            dialog.setCanceledOnTouchOutside(true);
        }

        public Builder setOnShareClickListener(OnShareClickListener listener){
            mListener = listener;
            return this;
        }

        public Builder show() {
            dialog.show();
            return this;
        }
    }

    /**
     * Invoked on a share tap, just before the dialog is dismissed.
     */
    public interface OnShareClickListener{
        void onShareClick();
    }
}
