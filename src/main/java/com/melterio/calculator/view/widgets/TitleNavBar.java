/*
 * Title bar that inflates its own layout and keeps references to the title text, the left and
 * right icons and two right-side text views. setRightTitle, setRightListener2 and setRightResource
 * fill in content and also make their view visible. The getters hand out the views so callers can
 * style them further.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melterio.calculator.R;

/**
 * 标题导航
 */
public class TitleNavBar extends RelativeLayout {
    private TextView titleTv, rightTv, rightTv2;
    private ImageView leftIv, rightIv;
    private Context mContext;
    private View root;

    public TitleNavBar(Context context) {
        super(context);
        init(context);
    }

    public TitleNavBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {
        mContext = context;
        // Attaching to this makes inflate return this view, so the lookups below find the bar's
        // child views.
        root = View.inflate(context, R.layout.layout_nav_bar, this);
        titleTv = root.findViewById(R.id.tv_action_bar_title);
        leftIv = root.findViewById(R.id.iv_actionbar_left);
        rightIv = root.findViewById(R.id.iv_actionbar_right);
        rightTv = root.findViewById(R.id.tv_actionbar_right);
        rightTv2 = root.findViewById(R.id.tv_actionbar_right_2);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        // Only changes the text; the title view's visibility stays as the layout defines it.
        titleTv.setText(title);
    }

    public void setRightTitle(String title) {
        rightTv.setText(title);
        rightTv.setVisibility(VISIBLE);
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }

    /**
     * 左边按钮监听
     *
     * @param listener
     */
    public void setLeftListener(OnClickListener listener) {
        // Unlike the right-side setters, this leaves the left icon's visibility unchanged.
        leftIv.setOnClickListener(listener);
    }


    /**
     * Attaches the click handler to the second right text view and shows it, though this class
     * never sets that view's text.
     */
    public void setRightListener2(OnClickListener listener) {
        rightTv2.setOnClickListener(listener);
        rightTv2.setVisibility(VISIBLE);
    }

    /**
     * 设置右边图片并显示
     *
     * @param resid
     */
    public void setRightResource(int resid) {
        // resid must be a drawable resource id, and the icon is shown together with the new image.
        rightIv.setImageResource(resid);
        rightIv.setVisibility(VISIBLE);
    }

}
