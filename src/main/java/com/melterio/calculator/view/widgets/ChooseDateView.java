/*
 * Compound filter bar with a text field, start and end date pickers and a reset button, all
 * reporting to one OnSearchListener. Typing calls onSearch with the text and the current dates,
 * and picking a date calls onDateSelected. Reset clears everything and then calls onReset. The
 * start and end fields are the shared state that every handler reads.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.R;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.SelectDateUtil;

import java.text.SimpleDateFormat;

public class ChooseDateView extends LinearLayout {
    private View root;
    private TextView tvStart;
    private TextView tvEnd;
    /**
     * Chosen dates as strings, null until picked or set through setHint; checkStartAndEndDate
     * parses them as yyyy-MM-dd.
     */
    private String start;
    private String end;
    private Context mContext;
    private TextView tvReset;
    private EditText etContent;
    private OnSearchListener mSearchClickListener;

    public ChooseDateView(Context context) {
        super(context);
        initView(context);
    }

    public ChooseDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        root = inflate(mContext, R.layout.layout_choose_date, this);
        tvStart = root.findViewById(R.id.tv_start_time);
        tvEnd = root.findViewById(R.id.tv_end_time);
        tvReset = root.findViewById(R.id.tv_reset);
        etContent = root.findViewById(R.id.et_content);


        // The dates are cleared before the text: etContent.setText fires onSearch, which then asks
        // for the same unfiltered list as onReset, whichever reply comes last.
        tvReset.setOnClickListener(v -> {
            tvStart.setText("");
            tvEnd.setText("");
            start = null;
            end = null;
            etContent.setText("");
            if (mSearchClickListener != null) {
                mSearchClickListener.onReset();
            }
        });


        tvStart.setOnClickListener(v -> {
            // The new start is assigned tentatively and restored if it falls after end. On
            // rejection the callback returns before dismiss, so the calendar stays open for
            // another pick.
            SelectDateUtil.showCalendarDialog(mContext, (startTime, dialog) -> {
                String temp = start;
                start = startTime;
                if (checkStartAndEndDate()) {
                    start = temp;
                    return;
                }
                tvStart.setText(start);
                if (mSearchClickListener != null) {
                    mSearchClickListener.onDateSelected(start, end);

                }
                dialog.dismiss();
            }, start);
        });


        tvEnd.setOnClickListener(v -> {
            // Mirrors the start picker: an end earlier than start is rolled back and the dialog
            // stays open.
            SelectDateUtil.showCalendarDialog(mContext, (endTime, dialog) -> {
                String temp = end;
                end = endTime;
                if (checkStartAndEndDate()) {
                    end = temp;
                    return;
                }
                tvEnd.setText(end);
                if (mSearchClickListener != null) {
                    mSearchClickListener.onDateSelected(start, end);
                }
                dialog.dismiss();
            }, end);
        });


        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires on every edit, including the programmatic setText in reset, so each keystroke
            // triggers a search; there is no start parameter here, so start and end are the
            // fields.
            @Override
            public void afterTextChanged(Editable s) {
                if (mSearchClickListener != null) {
                    mSearchClickListener.onSearch(s.toString(), start, end);
                }
            }
        });
    }

    public void setHint(String content) {
        etContent.setHint(content);
    }

    /**
     * Sets both dates directly, without the ordering check and without notifying the listener.
     */
    public void setHint(String start, String end) {
        this.start = start;
        this.end = end;
        tvStart.setText(start);
        tvEnd.setText(end);
    }

    /**
     * Returns true only when both strings parse and start is strictly later than end, so equal
     * dates pass. A null or unparsable value throws; the exception is caught and false is
     * returned, so the first date picked is always accepted.
     */
    private boolean checkStartAndEndDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            if (sdf.parse(start).after(sdf.parse(end))) {
                ToastUtils.showCenterToast("开始日期不能晚于结束日期");
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Holds one listener; a later call replaces it, and null turns all callbacks off.
     */
    public void setOnSearchClickListener(OnSearchListener listener) {
        this.mSearchClickListener = listener;
    }

    public interface OnSearchListener {

        void onSearch(String content, String start, String end);

        void onReset();

        void onDateSelected(String start, String end);

    }
}
