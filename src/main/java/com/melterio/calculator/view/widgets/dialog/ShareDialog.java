/*
 * Builds a bottom-anchored share sheet: the constructor inflates the layout, wires its three click
 * targets and sizes the window, after which callers may attach an ItemClickListener and call show.
 * The friend and zone targets report to the listener when one is set and then close the dialog;
 * cancel only closes it.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.melterio.calculator.R;
import com.melterio.calculator.utils.DensityUtils;

public class ShareDialog {
    public static final class Builder {

        private final View contentView;
        private final Dialog mDialog;
        private ItemClickListener mListener;
        private Context mContext;

        /**
         * The window is pinned to the bottom-left and sized to the full screen width and the
         * screen height less the status bar, so a 1920 px screen with a 60 px status bar gives a
         * 1860 px tall dialog.
         */
        public Builder(Context context) {
            this.mContext = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
            initView(contentView);
            mDialog = new Dialog(context, R.style.ShareDialog);
            mDialog.setContentView(contentView);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.getScreenWidth(context); // 宽度
            lp.height = DensityUtils.getScreenHeight(context) - DensityUtils.getStatusBarHeight(context);
            dialogWindow.setAttributes(lp);
        }

        /**
         * Can be called before or after show, since the click handlers read mListener only when
         * tapped; with null the share targets just dismiss.
         */
        public Builder setCallBack(ItemClickListener listener) {
            this.mListener = listener;
            return this;
        }

        /**
         * Runs before mDialog is assigned in the constructor; this works because each lambda reads
         * the mDialog field when clicked, by which time the constructor has set it.
         */
        private void initView(View view) {
            view.findViewById(R.id.tvCancel).setOnClickListener(v -> mDialog.dismiss());

            view.findViewById(R.id.ll_share_friend).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onFriendClick();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            });

            view.findViewById(R.id.ll_share_zone).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onZoneClick();
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            });
        }


        public Builder show() {
            if (mDialog != null) {
                mDialog.show();
            }
            return this;
        }

        public interface ItemClickListener {
            void onZoneClick();

            void onFriendClick();
        }
    }
}
