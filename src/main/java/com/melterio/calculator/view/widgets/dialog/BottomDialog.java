package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.utils.DensityUtils;

/**
 * Bottom action sheet: one row per item and a "取消" row below them. The views
 * are built in code. A tap on an item only reports it; the listener closes the sheet itself.
 */
public class BottomDialog {

    private Context mContext;
    private Dialog mDialog;

    public BottomDialog(Context context) {
        mContext = context;
    }

    /**
     * Every caller passes null for title and cancelText: there is no title row.
     */
    public void initDialog(String title, String cancelText, String[] items, OnItemClickListener listener) {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.parseColor("#F2F2F2"));

        for (int i = 0; i < items.length; i++) {
            final int position = i;
            final String itemText = items[i];
            TextView tvItem = createRow(itemText);
            tvItem.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, position, itemText);
                }
            });
            // A 1 px gap between rows shows the grey background as a divider.
            root.addView(tvItem, rowParams(root.getChildCount() > 0 ? 1 : 0));
        }
        TextView tvCancel = createRow("取消");
        tvCancel.setOnClickListener(v -> dismissDialog());
        root.addView(tvCancel, rowParams(DensityUtils.dipToPixels(mContext, 8)));

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    public void showDialog() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    private TextView createRow(String text) {
        TextView textView = new TextView(mContext);
        textView.setText(text);
        textView.setTextSize(16);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(Color.WHITE);
        return textView;
    }

    private LinearLayout.LayoutParams rowParams(int topMargin) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dipToPixels(mContext, 50));
        params.topMargin = topMargin;
        return params;
    }

    public interface OnItemClickListener {
        /**
         * position is the item's index in the items array, itemText its text.
         */
        void onItemClick(View v, int position, String itemText);
    }
}
