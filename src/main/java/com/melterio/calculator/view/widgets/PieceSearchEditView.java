/*
 * A search bar that reports the trimmed text of its input field to one OnSearchClickListener.
 * Every edit is passed on at once, as onSearchClick for text that is not blank or as onClear for
 * blank text. The keyboard search action, the search label, the clear icon and the confirm label
 * route to the same listener, and most of them hide the soft keyboard first. searchKey is shared
 * state: the text watcher writes it and the search paths read it, so searching only works after at
 * least one edit.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.R;

public class PieceSearchEditView extends LinearLayout {

    private Context mContext;
    private LinearLayout llRoot;
    private View root;
    private ImageView ivClear;
    private EditText etKey;
    private TextView tvSearch;
    private TextView tvConfirm;
    private OnSearchClickListener mSearchClickListener;
    /**
     * Trimmed copy of the field's text, written only by the text watcher; stays null until the
     * first edit.
     */
    private String searchKey;

    public PieceSearchEditView(Context context) {
        super(context);
        initView(context);
    }

    public PieceSearchEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this view as the root attaches the layout's children here, so the lookups
        // below find them.
        root = View.inflate(context, R.layout.layout_search_piece_view, this);
        tvSearch = root.findViewById(R.id.tv_search_view_search);
        tvConfirm = root.findViewById(R.id.tv_confirm);
        ivClear = root.findViewById(R.id.iv_search_view_clear);
        etKey = root.findViewById(R.id.et_search_view_key);
        llRoot = root.findViewById(R.id.ll_actionbar_search_content);
        initListener();
    }

    public void setOnSearchClickListener(OnSearchClickListener listener) {
        mSearchClickListener = listener;
    }

    private void initListener() {
        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming means input like "  " becomes "" and is treated as cleared, which hides
                // the icon and calls onClear.
                searchKey = s.toString().trim();
                if (TextUtils.isEmpty(searchKey)) {
                    ivClear.setVisibility(GONE);
                } else {
                    ivClear.setVisibility(VISIBLE);
                }
                // Callbacks fire on every keystroke, so a listener receives a search for each
                // intermediate string such as "a", "ab", "abc".
                if (mSearchClickListener != null) {
                    if (TextUtils.isEmpty(searchKey)) {
                        mSearchClickListener.onClear();
                    }else {
                        mSearchClickListener.onSearchClick(searchKey);
                    }
                }
            }
        });
        etKey.setOnEditorActionListener((v, actionId, event) -> {
            // Only the search action is handled; returning true consumes it even when nothing is
            // sent, and any other action returns false so default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!TextUtils.isEmpty(searchKey)) {
                    if (mSearchClickListener != null) {
                        mSearchClickListener.onSearchClick(searchKey);
                        hideInput();
                    }
                }
                return true;
            }
            return false;
        });

        ivClear.setOnClickListener(v -> {
            hideInput();
            // setText("") runs afterTextChanged, which resets searchKey to "" so the search label
            // and the search action stop sending the old key.
            etKey.setText("");
            ivClear.setVisibility(GONE);
            if (mSearchClickListener != null) {
                mSearchClickListener.onClear();
            }
        });
        tvSearch.setOnClickListener(v -> {
            hideInput();
            if (mSearchClickListener != null) {
                // Blank or never-edited input sends nothing, although the keyboard is still
                // hidden.
                if (!TextUtils.isEmpty(searchKey)) {
                    mSearchClickListener.onSearchClick(searchKey);
                }
            }
        });
        tvConfirm.setOnClickListener(v -> {
            hideInput();
            if (mSearchClickListener != null) {
                // onConfirm carries no text; the listener must read the key itself, for example
                // through getEditText.
                mSearchClickListener.onConfirm();
            }
        });
    }

    public void setEditHint(String hint) {
        // A null or empty hint leaves the current hint in place.
        if (!TextUtils.isEmpty(hint)) {
            etKey.setHint(hint);
        }
    }

    protected void hideInput() {
        // Hiding uses the field's window token, so it only has an effect while the field is
        // attached to a window.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etKey.getWindowToken(), 0);
    }

    public void showInput(boolean isShow) {
        if (isShow) {
            // Focus is requested first because the soft keyboard is shown for the focused field;
            // passing false does nothing.
            etKey.requestFocus();
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(etKey, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public EditText getEditText(){
        // Text set through this EditText still goes through the watcher and reaches the listener.
        return etKey;
    }

    public interface OnSearchClickListener {
        void onSearchClick(String key);

        void onClear();

        void onConfirm();
    }
}
