/*
 * Shows a bottom-anchored AlertDialog with a 20-key grid for typing a conversion formula after the
 * fixed prefix "换算价格=", and hands the typed formula to an OnSaveClickListener. The constructor
 * inflates the view and calls initDialog, which turns keys into the grid's data through
 * FormulaAdapter and creates the AlertDialog. setFormula can then preload text, and showDialog
 * displays the dialog. A grid tap appends that key's text or deletes from the end. Save strips the
 * prefix and calls the listener, but it does not dismiss the dialog.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.FormulaAdapter;
import com.melterio.calculator.network.Constants;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.view.activity.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FormulaDialog implements View.OnClickListener {

    private Context mContext;
    private Resources resources;
    private AlertDialog.Builder mBuilder;
    private LayoutInflater mLayoutInflater;
    private ArrayList<Map<String, String>> valueList;
    private GridView mGridView;
    private TextView mTvHelp;
    private TextView mTvCancel;
    private TextView mTvSave;
    private TextView mTvContent;

    private View view;
    private AlertDialog alertDialog;
    private OnSaveClickListener mListener;

    /**
     * Set only by setFormula: true when a non-empty formula was preloaded. Typing in the grid
     * never changes it.
     */
    boolean isEditMode = false;

    /**
     * Grid position i appends keys[i], except index 19, the last entry "?", which acts as delete
     * and is never appended.
     */
    private String[] keys = {"原价", "汇率", ".", "+", "7", "8", "9", "-", "4", "5", "6", "*", "1", "2", "3", "/", "0", "(", ")", "?"};


    public interface OnSaveClickListener {
        void onSaveClick(String formula);
    }

    public FormulaDialog(Context context) {
        mContext = context;
        resources = mContext.getResources();
        mBuilder = new AlertDialog.Builder(mContext);
        mLayoutInflater = LayoutInflater.from(mContext);
        view = mLayoutInflater.inflate(R.layout.dialog_formula, null);
        mGridView = view.findViewById(R.id.gv_keybord);
        mTvContent = view.findViewById(R.id.dialog_content);
        mTvHelp = view.findViewById(R.id.tv_help);
        mTvCancel = view.findViewById(R.id.tv_dialog_cancel);
        mTvSave = view.findViewById(R.id.tv_dialog_save);
        mTvHelp.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        initDialog();

    }

    public void initDialog() {
        initValueList();
        FormulaAdapter adapter = new FormulaAdapter(mContext, valueList);
        mGridView.setAdapter(adapter);
        alertDialog = mBuilder.create();
        alertDialog.getWindow().setGravity(Gravity.BOTTOM);
        alertDialog.setCanceledOnTouchOutside(false);

        mGridView.setOnItemClickListener((parent, view, position, id) -> {
            String content = mTvContent.getText().toString();
            String value = "";

            // Example: "换算价格=12原价" ends with a keyword, so two characters are removed and
            // "换算价格=12" remains. The prefix alone is 5 characters, so at length 5 nothing is
            // removed.
            if (position == 19) {
                // Backspace: keep the "换算价格=" prefix, remove a whole keyword at once
                if (content.length() > 5) {
                    if (content.endsWith("原价") || content.endsWith("汇率")) {
                        mTvContent.setText(content.substring(0, content.length() - 2));
                    } else {
                        mTvContent.setText(content.substring(0, content.length() - 1));
                    }
                }
                return;
            } else {

                value = keys[position];
            }
            mTvContent.setText(content + value);
        });
    }

    public Boolean isShowing() {
        if (alertDialog == null) {
            return false;
        }
        return alertDialog.isShowing();
    }

    public Boolean isEditMode() {
        return isEditMode;
    }

    public void setFormula(String formula) {
        // A null or empty formula leaves only the prefix. For example, setFormula("原价*汇率") shows
        // "换算价格=原价*汇率" and turns edit mode on.
        mTvContent.setText("换算价格=" + (TextUtils.isEmpty(formula) ? "" : formula));
        isEditMode = !TextUtils.isEmpty(formula);

    }

    public void showDialog() {

        // Falls back to the bare prefix when setFormula was never called, so the length checks for
        // delete and save have the prefix to measure against.
        if (TextUtils.isEmpty(mTvContent.getText())) {
            mTvContent.setText("换算价格=");
        }
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        alertDialog.show();
        // The custom view is set after show() because show() runs the AlertDialog's own layout
        // setup, which would replace a view set earlier.
        alertDialog.getWindow().setContentView(view);
        setDialogWidth(alertDialog, mContext, 0);
    }

    public void dismissDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_help:
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", "使用说明");
                intent.putExtra("url", Constants.WEB_PAGE_FORMULA_INSTRUCTIONS);
                mContext.startActivity(intent);
                break;
            case R.id.tv_dialog_cancel:
                dismissDialog();
                break;
            case R.id.tv_dialog_save:
                String content = mTvContent.getText().toString();
                // Length 5 is the bare prefix, so anything shorter than 6 means no formula was
                // typed, and a toast is shown instead.
                if (content.length() < 6) {
                    ToastUtils.showCenterToast("请输入公式");
                } else {
                    // Drops the 5-character prefix, so "换算价格=原价*1.1" yields "原价*1.1".
                    String formula = content.substring(5);
                    if (mListener != null) {
                        mListener.onSaveClick(formula);
                    }
                }
                break;
        }
    }

    /**
     * Stretches the window to full width with content height, pins it to the bottom and sets a
     * tinted background colour. Returns without changes when context is null.
     */
    private void setDialogWidth(Dialog dialog, Context context, int gravity) {
        Window window = dialog.getWindow();
        if (context == null) {
            return;
        }
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int widthScreen = manager.getDefaultDisplay().getWidth();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#44000000")));
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(lp);
    }

    /**
     * Each key becomes a one-entry map under "name", and FormulaAdapter receives this list for the
     * grid.
     */
    private void initValueList() {

        valueList = new ArrayList<>();
        for (int i = 0; i < keys.length; i++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", keys[i]);
            valueList.add(map);
        }

    }

    public void setOnSaveClickListener(OnSaveClickListener listener) {
        mListener = listener;
    }


}
