package com.melterio.calculator.view.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager placed inside a NestedScrollView, where it would get no height of its own: it takes the
 * height of the current page. The page is found through the adapter, so the adapter's getItem must
 * hand out the fragments it already holds (as the home screen's adapter does).
 */
public class CustomViewPager extends ViewPager {

    public CustomViewPager(Context context) {
        this(context, null);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Another page may be taller or shorter.
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                requestLayout();
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = getCurrentPage();
        if (page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The view of the current fragment, or null while it is not yet a child of this pager.
     */
    private View getCurrentPage() {
        if (!(getAdapter() instanceof FragmentPagerAdapter) || getCurrentItem() >= getAdapter().getCount()) {
            return null;
        }
        Fragment fragment = ((FragmentPagerAdapter) getAdapter()).getItem(getCurrentItem());
        View view = fragment.getView();
        return view != null && view.getParent() == this ? view : null;
    }
}
