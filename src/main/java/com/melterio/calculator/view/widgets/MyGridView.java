/*
 * GridView that measures with an unbounded height so it lays out every row inside a scrolling
 * parent.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeaSpec, int heightMeaSpec) {
        //这个两个参数就可以实现在ScrollView中完全显示GridView了
        heightMeaSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        // Shifting right by 2 keeps the size within the 30 bits a MeasureSpec holds beside its
        // mode bits. AT_MOST with that bound lets GridView report the full height of all rows
        // instead of one scrolling viewport.
        super.onMeasure(widthMeaSpec, heightMeaSpec);
    }
}
