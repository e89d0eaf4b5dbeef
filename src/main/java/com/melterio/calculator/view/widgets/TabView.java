/*
 * Two-tab switcher that inflates its own layout, gathers each tab's title, underline and clickable
 * container into index-matched lists, and styles tab 0 as selected. A tap does not restyle
 * anything itself; it only reports the tapped index to the registered listener. The caller must
 * then call setTabsDisplay with that index to move the highlight.
 */
package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melterio.calculator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * function tab切换界面
 */

public class TabView extends RelativeLayout {
    private static final String TAG = "MyTabView";
    private TextView tvTitle0;
    /**
     * mCheckedList, mLineList and mViewList are parallel, so position i in each belongs to tab i,
     * and setTabsDisplay relies on that pairing.
     */
    private List<TextView> mCheckedList = new ArrayList<>();
    private List<TextView> mLineList = new ArrayList<>();
    private List<View> mViewList = new ArrayList<>();
    /**
     * Number of tabs wired up in init, fixed at 2 to match the two tabs looked up from the layout.
     */
    public int size;
    /**
     * Field initializers run after the RelativeLayout constructor, so getContext() is already
     * available when these colors are read from resources.
     */
    private int CHECKED_TEXTCOLOR = getContext().getResources().getColor(R.color.color_blue);
    private int UNCHECKED_TEXTCOLOR = getContext().getResources().getColor(R.color.color_99);
    private OnTabSelectedListener mTabListener;

    /**
     * Can be set at any time because the click handlers read this field only when tapped; with no
     * listener a tap does nothing.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mTabListener = listener;
    }

    public TabView(Context context) {
        super(context);
        init(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        // Passing this as root attaches the inflated children to this view, and inflate returns
        // this view, so the lookups below search those attached children.
        View view = View.inflate(context, R.layout.layout_tab_view, this);
        size = 2;
        mCheckedList.clear();
        mViewList.clear();
        tvTitle0 = view.findViewById(R.id.tv_tab_0);
        TextView tvLine0 = view.findViewById(R.id.tv_tab_00);
        TextView tvTitle1 = view.findViewById(R.id.tv_tab_1);
        TextView tvLine1 = view.findViewById(R.id.tv_tab_11);
        LinearLayout llTab0 = view.findViewById(R.id.ll_tab_0);
        LinearLayout llTab1 = view.findViewById(R.id.ll_tab_1);

        mCheckedList.add(tvTitle0);
        mCheckedList.add(tvTitle1);
        mLineList.add(tvLine0);
        mLineList.add(tvLine1);
        mViewList.add(llTab0);
        mViewList.add(llTab1);

        for (int i = 0; i < size; i++) {
            // Copies the loop counter into a final local so each lambda reports its own tab index.
            final int index = i;
            mViewList.get(i).setOnClickListener(v -> {
                if (mTabListener != null) {
                    mTabListener.onTabSelected(index);
                }

            });
            // Initial state puts tab 0 in blue at 20sp with its underline shown, and every other
            // tab in gray at 17sp with its underline invisible, which still keeps its layout
            // space.
            if (i == 0) {
                mCheckedList.get(i).setTextColor(CHECKED_TEXTCOLOR);
                mLineList.get(i).setVisibility(VISIBLE);
                mCheckedList.get(i).setTextSize(20);
            } else {
                mCheckedList.get(i).setTextColor(UNCHECKED_TEXTCOLOR);
                mLineList.get(i).setVisibility(INVISIBLE);
                mCheckedList.get(i).setTextSize(17);
            }
        }
    }


    /**
     * Restyles every tab so only index looks selected, and the context argument is unused. For
     * example, index 1 makes tab 0 gray at 17sp with a hidden line and tab 1 blue at 20sp with its
     * line shown, while an index outside 0..1 leaves every tab unselected.
     */
    public void setTabsDisplay(Context context, int index) {
        int size = mCheckedList.size();
        for (int i = 0; i < size; i++) {
            TextView textView = mCheckedList.get(i);
            TextView lineView = mLineList.get(i);
            if (i == index) {
                textView.setTextColor(CHECKED_TEXTCOLOR);
                textView.setTextSize(20);
                lineView.setVisibility(VISIBLE);
            } else {
                textView.setTextColor(UNCHECKED_TEXTCOLOR);
                lineView.setVisibility(INVISIBLE);
                textView.setTextSize(17);
            }
        }
    }


    /**
     * 
     * tab选中监听
     */
    public interface  OnTabSelectedListener{
        /**
         * Receives the 0-based index of the tapped tab, either 0 or 1.
         */
        void  onTabSelected(int position);
    }
}
