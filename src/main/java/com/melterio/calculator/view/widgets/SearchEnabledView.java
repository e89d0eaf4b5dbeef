/*
 * A search bar whose key field is a clickable TextView, not an editor. A click on it goes to the
 * listener's onEditClick, and the clear icon empties the field, hides itself and reports onClear.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melterio.calculator.R;

/**
 * 可查询控件
 */
public class SearchEnabledView extends LinearLayout {

    private Context mContext;
    private View root;
    private TextView tvKey;
    private ImageView ivClear;
    private OnSearchListener mSearchClickListener;
    private TextView tvSearch;

    public SearchEnabledView(Context context) {
        super(context);
        initView(context);
    }

    public SearchEnabledView(Context context,AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context mContext){
        this.mContext = mContext;
        root = View.inflate(mContext, R.layout.layout_search_enable_view,this);
        tvSearch = root.findViewById(R.id.tv_search_view_search);
        ivClear = root.findViewById(R.id.iv_search_view_clear);
        tvKey = root.findViewById(R.id.et_search_view_key);

        initListener();
    }

    public void setOnSearchClickListener(OnSearchListener mSearchClickListener){

        this.mSearchClickListener = mSearchClickListener;
    }

    private void initListener(){
        // The listener may be unset, hence the null checks; the field is cleared either way.
        ivClear.setOnClickListener(view -> {
            tvKey.setText("");
            ivClear.setVisibility(View.GONE);

            if(mSearchClickListener != null){
                mSearchClickListener.onClear();
            }

        });
        tvKey.setOnClickListener(view->{

            if(mSearchClickListener != null){
                mSearchClickListener.onEditClick();
            }
        });
    }

    public interface OnSearchListener{

        void onEditClick();


        void onClear();
    }

    /**
     * Goes through the clear icon's click handler, so clears made from code also fire onClear.
     */
    public void clear(){
        ivClear.callOnClick();
    }

    /**
     * No listener is set on the search button here; callers attach their own through this getter.
     */
    public TextView getTvSearch() { return tvSearch; }

    public void setHint(String hint){
        tvKey.setHint(hint);
    }

    public void setText(String text){
        tvKey.setText(text);
        // Shows the clear icon only for non-empty text and, unlike clearing, notifies no listener.
        ivClear.setVisibility(TextUtils.isEmpty(text)?GONE:VISIBLE);
    }
}
