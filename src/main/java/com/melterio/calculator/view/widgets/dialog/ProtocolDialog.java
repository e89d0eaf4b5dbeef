/*
 * Shows a modal agreement dialog whose text comes from R.string.protocol, with each 《…》 title in
 * that text made clickable to open a WebViewActivity page. The Builder inflates the layout and
 * lets ButterKnife bind mTvDesc and the two button clicks. It then creates a centred Dialog sized
 * to the screen and styles the text through setDesc. Back and outside touches cannot cancel the
 * dialog, so it closes only through the close or agree button, and each of these dismisses it and
 * reports the choice to the CallBack.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melterio.calculator.R;
import com.melterio.calculator.network.Constants;
import com.melterio.calculator.utils.DensityUtils;
import com.melterio.calculator.view.activity.WebViewActivity;

/**
 * Description  协议弹框
 */
public class ProtocolDialog {

    public static final class Builder {
        /**
         * Not private, because ButterKnife assigns it from the binding class.
         */
        @BindView(R.id.tv_yyb_desc)
        TextView mTvDesc;

        private final Dialog dialog;

        private Context mContext;
        private CallBack mCallback;

        public Builder(Context context) {
            mContext = context;

            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_yyb_protocol, null);
            // Must run before setDesc, which writes to mTvDesc.
            ButterKnife.bind(this, view);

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

            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            setDesc();
        }

        public Builder show() {
            dialog.show();
            return this;
        }

        public Builder setCallback(CallBack callback) {
            mCallback = callback;
            return this;
        }

        @OnClick({R.id.tv_yyb_close, R.id.tv_yyb_agree})
        public void onClick(View view) {
            // Dismisses before notifying, so the callback sees a closed dialog. With no callback
            // set, the choice is only a dismissal.
            switch (view.getId()) {
                case R.id.tv_yyb_close:
                    dialog.dismiss();
                    if (mCallback != null) {
                        mCallback.onAgree(false);
                    }
                    break;
                case R.id.tv_yyb_agree:
                    dialog.dismiss();
                    if (mCallback != null) {
                        mCallback.onAgree(true);
                    }
                    break;
            }
        }

        /**
         * 文案点击
         */
        private void setDesc() {
            String text = mContext.getString(R.string.protocol);
            SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
            int index = 0;
            // Each pass finds the next 《 and the first 》 after it, then spans both brackets
            // inclusively. In "读《A》和《B》" the spans are 1 to 4 and 5 to 8, end exclusive, and each
            // search resumes from the last 》.
            while (text.indexOf("《", index) != -1) {
                int openIndex = text.indexOf("《", index);
                int closeIndex = text.indexOf("》", openIndex);
                index = closeIndex;
                if (closeIndex >= openIndex) {
                    Log.d("ClickSpan", "《 = " + openIndex + " 》 = " + closeIndex);
                    spannableString.setSpan(new CustomClickableSpan(openIndex), openIndex, closeIndex + 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            mTvDesc.setMovementMethod(LinkMovementMethod.getInstance());
            mTvDesc.setText(spannableString);
            mTvDesc.setLineSpacing(1f, 1.5f);
            // A transparent highlight stops a pressed link from showing a coloured background. The
            // LinkMovementMethod set above is what makes the spans respond to taps.
            mTvDesc.setHighlightColor(mContext.getResources().getColor(android.R.color.transparent));
        }

        /**
         * Stores only the 《 position; the matching 》 is found again in the widget's text at click
         * time.
         */
        class CustomClickableSpan extends ClickableSpan {
            private int mOpenIndex;

            public CustomClickableSpan(int openIndex) {
                mOpenIndex = openIndex;
            }

            @Override
            public void onClick(View widget) {
                if (widget instanceof TextView) {
                    String text = ((TextView) widget).getText().toString();
                    int closeIndex = text.indexOf("》", mOpenIndex);
                    Intent intent = new Intent(mContext, WebViewActivity.class);
                    // The bracketed title chooses the page and its title extra. Any other title
                    // leaves the intent unused, so nothing opens.
                    if ("报盘计算器隐私政策".equals(text.substring(mOpenIndex + 1, closeIndex))) {
                        intent.putExtra("title", "隐私政策");
                        intent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_1);
                        mContext.startActivity(intent);
                    } else if ("报盘计算器用户协议".equals(text.substring(mOpenIndex + 1, closeIndex))) {
                        intent.putExtra("title", "用户协议");
                        intent.putExtra("url", Constants.WEB_PAGE_PROTOCOL_2);
                        mContext.startActivity(intent);
                    }
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mContext.getResources().getColor(R.color.lanse));
                ds.clearShadowLayer();
                ds.setUnderlineText(false);
            }
        }
    }

    public interface CallBack {
        void onAgree(boolean isAgree);
    }
}
