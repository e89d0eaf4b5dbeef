/*
 * Builds a search bar in code: an EditText taking all spare width and a clear button that is
 * visible only while the field holds non-blank text. A text watcher runs after every edit and the
 * keyboard's search action is intercepted; both report through one OnSearchListener, and when none
 * is set nothing is reported. The clear button only empties the field and leaves the reporting to
 * the watcher.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.R;

/**
 * Search bar of the home screen: an edit field and a clear button, built in code. The keyboard's
 * search action reports the trimmed keyword; emptying the field (by hand or with the clear button)
 * reports a clear. It posts nothing itself.
 */
public class SearchEditView extends LinearLayout {

    private EditText mEtKey;
    private TextView mTvClear;
    private OnSearchListener mListener;

    public SearchEditView(Context context) {
        super(context);
        initView(context);
    }

    public SearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.bg_home_search);
        // Converts 10 dp to pixels and truncates; at density 2.75 that is 27 px. Used for the
        // bar's side padding and the gap before the clear button.
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);

        mEtKey = new EditText(context);
        mEtKey.setBackground(null);
        mEtKey.setSingleLine(true);
        mEtKey.setInputType(InputType.TYPE_CLASS_TEXT);
        // With single-line text input, the keyboard shows a search key whose action reaches the
        // editor listener below as IME_ACTION_SEARCH.
        mEtKey.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        mEtKey.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mEtKey.setTextColor(getResources().getColor(R.color.color_333));
        mEtKey.setHintTextColor(getResources().getColor(R.color.color_99));
        mEtKey.setHint("搜索报盘/件套名称");
        // Width 0 with weight 1 lets the field take all the width that the clear button leaves.
        addView(mEtKey, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mTvClear = new TextView(context);
        mTvClear.setText("×");
        mTvClear.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvClear.setTextColor(getResources().getColor(R.color.color_99));
        mTvClear.setPadding(padding, 0, 0, 0);
        // Hidden at first because the field starts empty; the watcher toggles it after that.
        mTvClear.setVisibility(GONE);
        addView(mTvClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mEtKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Blank means empty after trimming, so a field of only spaces hides the clear
                // button and reports onClear. This runs on every edit, so each further space typed
                // while blank reports onClear again.
                boolean empty = TextUtils.isEmpty(s.toString().trim());
                mTvClear.setVisibility(empty ? GONE : VISIBLE);
                if (empty && mListener != null) {
                    mListener.onClear();
                }
            }
        });
        // Returning true consumes the search action; other actions return false and get default
        // handling.
        mEtKey.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                hideInput();
                String keyword = mEtKey.getText().toString().trim();
                if (mListener != null) {
                    // Searching with blank text reports a clear, so onSearch only ever receives a
                    // non-empty trimmed keyword.
                    if (TextUtils.isEmpty(keyword)) {
                        mListener.onClear();
                    } else {
                        mListener.onSearch(keyword);
                    }
                }
                return true;
            }
            return false;
        });
        // The watcher reports the clear.
        mTvClear.setOnClickListener(v -> {
            hideInput();
            mEtKey.setText("");
        });
    }

    public void setOnSearchListener(OnSearchListener listener) {
        // Replaces any earlier listener; passing null stops all reporting.
        mListener = listener;
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEtKey.getWindowToken(), 0);
        }
    }

    public interface OnSearchListener {
        void onSearch(String keyword);

        void onClear();
    }
}
