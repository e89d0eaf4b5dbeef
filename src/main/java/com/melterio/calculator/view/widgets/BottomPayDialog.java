/*
 * Builds a bottom-anchored payment sheet that shows a price, lets the user toggle between two
 * payment rows, and reports the chosen row to a listener on confirm. The Builder inflates the
 * layout and wires every click in its constructor. Because of this, setData and setCallBack can be
 * chained in any order before show.
 */
package com.melterio.calculator.view.widgets;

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

public class BottomPayDialog {

    public static final class Builder {
        private final Dialog mDialog;
        private final View contentView;
        private Context mContext;
        private TextView mTvPayPrice;
        private ImageView mIvAli;
        private ImageView mIvWx;
        /**
         * Pressing confirm without touching either row reports this default of 1.
         */
        private int mPayItem = 1;        //1  微信支付     0 支付宝支付
        private ItemClickListener mListener;

        public Builder(Context context) {
            this.mContext = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_pay, null);
            // initView runs before mDialog is assigned; its click lambdas read mDialog only when
            // tapped, after the constructor has finished, and the null check before dismiss also
            // covers this.
            initView(contentView);
            mDialog = new Dialog(context, R.style.ShareDialog);
            mDialog.setContentView(contentView);
            Window dialogWindow = mDialog.getWindow();
            dialogWindow.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = DensityUtils.getScreenWidth(mContext);
            // Width is the full screen and height is the screen minus the status bar, so the sheet
            // covers everything below the status bar.
            lp.height = (int) (DensityUtils.getScreenHeight(mContext) - DensityUtils.getStatusBarHeight(mContext));
            dialogWindow.setAttributes(lp);
        }

        public Builder setCallBack(ItemClickListener mListener) {
            this.mListener = mListener;
            return this;
        }

        public Builder setData(String price) {
            mTvPayPrice.setText(price);
            return this;
        }

        public Builder show() {
            if (mDialog != null) {
                mDialog.show();
            }
            return this;
        }

        private void initView(View contentView) {
            mTvPayPrice = (TextView) contentView.findViewById(R.id.tv_price_pay);
            mIvAli = (ImageView) contentView.findViewById(R.id.iv_ali);
            mIvWx = (ImageView) contentView.findViewById(R.id.iv_wx);

            // Reports the current selection, then dismisses the dialog whether or not a listener
            // was set.
            contentView.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onPayClick(mPayItem);
                }
                if (mDialog != null) {
                    mDialog.dismiss();
                }
            });
            // Each row sets the selection and swaps both icons, so after any tap exactly one shows
            // as checked.
            contentView.findViewById(R.id.ll_ali).setOnClickListener(v -> {
                mPayItem = 0;
                mIvAli.setImageResource(R.mipmap.ic_checked);
                mIvWx.setImageResource(R.mipmap.ic_uncheck);
            });
            contentView.findViewById(R.id.ll_wx).setOnClickListener(v -> {
                mPayItem = 1;
                mIvAli.setImageResource(R.mipmap.ic_uncheck);
                mIvWx.setImageResource(R.mipmap.ic_checked);
            });

        }

        public interface ItemClickListener {
            void onPayClick(int payItem);
        }
    }

}
