/*
 * A TextView whose String setText switches between centred static text and a horizontally
 * scrolling line, depending on the text's length.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.melterio.calculator.MyApplication;
import com.melterio.calculator.utils.Utils;

public class ScrollTextView extends TextView {
    public ScrollTextView(Context context) {
        super(context);
    }

    public ScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * This overloads rather than overrides TextView.setText(CharSequence), so only calls with a
     * String-typed argument get this layout. Text under 12 by Utils.getByteLength is centred, and
     * longer text scrolls horizontally.
     */
    public void setText(String content) {

        // The short branch undoes the movement method and horizontal scrolling that the long
        // branch sets, since one view may show long text and later short text.
        if(TextUtils.isEmpty(content) || Utils.getByteLength(content) < 12){
            // 设置居中
            setGravity( Gravity.CENTER );
            setMovementMethod(null);
            setClickable(true);
            setLongClickable(true);
            setEnabled(true);
            setHorizontallyScrolling(false);
        }else {
            // 设置垂直居中并可横向滚动
            setGravity( Gravity.CENTER_VERTICAL );

            setMovementMethod(ScrollingMovementMethod.getInstance());
            setHorizontallyScrolling(true);
        }

        // Only the text itself is posted to the current activity's UI thread; calling super here
        // avoids re-entering this overload, which would recurse.
        MyApplication.getCurrentActivity().runOnUiThread(() -> {
            ScrollTextView.super.setText(content);
        });
    }
}
