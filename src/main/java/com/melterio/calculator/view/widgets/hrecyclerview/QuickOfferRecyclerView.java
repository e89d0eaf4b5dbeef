/*
 * Shows a product list as a fixed row of three column titles above a vertical RecyclerView fed by
 * QuickOfferAddAdapter, and scrolls the title row and the row views sideways together. The
 * constructor builds nothing. setData fills the column widths and then builds the header and list,
 * so it must run before any method that touches the adapter or the title views.
 * onInterceptTouchEvent takes horizontal drags, and onTouchEvent turns them into a clamped offset.
 * That offset is applied to the title row and to each view in the adapter's move list, and it is
 * kept on release as the start of the next drag. Rate and formula are held in fields so that an
 * adapter built later still receives them. Adapter callbacks go out through OnEditChange or
 * trigger a width reset.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.QuickOfferAddAdapter;
import com.melterio.calculator.dto.QuickOfferAddBean;
import com.melterio.calculator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * desc   : 商品列表的控件
 */
public class QuickOfferRecyclerView extends RelativeLayout {
    private float mStartX = 0;  // 记录起始位置
    private int mMoveOffsetX = 0;//右部标题横向移动的偏移量
    /**
     * Offset committed when the last drag ended; the next drag adds its distance to it, so
     * sideways scrolling resumes where it stopped.
     */
    private int mFixX = 0;

    private RecyclerView mRecyclerView; // 商品的RecyclerView

    private LinearLayout mRightTitleLayout; // 右侧标题的容器视图
    private TextView mTvProductTitle;    //商品名称标题
    private TextView mTvPriceTitle;  //原价标题
    private TextView mTvRatPriceTitle;   //换算价格标题
    private QuickOfferAddAdapter mAdapter;  // 适配器


    private String[] mRightTitleList = {"商品名称", "原价", "换算价格"};//右部的标题
    /**
     * Copied from mComWeights in getComWeights; createHeadLayout and rightTitleTotalWidth read it,
     * so it stays null until setData runs.
     */
    private int[] mRightTitleWidthList = null;  //每个标题所占用的宽度
    /**
     * Views the adapter reports as movable; each drag scrolls every one of them by the same offset
     * as the title row, so columns stay aligned.
     */
    private ArrayList<View> mMoveViewList = new ArrayList<>();
    private int mRightTotalWidth = 0; //右部标题横向滚动的最大距离
    private int mLeftViewWidth = 0;//左部的宽度
    /**
     * Compared directly with differences of raw touch coordinates, so the value is in pixels, not
     * dp.
     */
    private int mTriggerMoveDis = 30;//拦截横向滑动的触发距离
    private List<QuickOfferAddBean> mList;  // 数据
    private String mFormula; // 换算公式
    private String mRate; // 汇率
    /**
     * Three column widths in pixels, shared with the adapter so header and row cells match.
     */
    private List<Integer> mComWeights;
    private boolean isNewCreate;


    private OnEditChange mListener;
    private Context context;


    public QuickOfferRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public QuickOfferRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuickOfferRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Each call removes any earlier header, RecyclerView and adapter and builds new ones, with the
     * header stacked above the list.
     */
    private void initView() {
        removeAllViews();
        LinearLayout contentView = new LinearLayout(getContext());
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.addView(createHeadLayout());
        contentView.addView(createMoveRecyclerView());
        addView(contentView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Needs mRightTitleWidthList to hold three widths, which getComWeights sets before initView
     * calls this; the root is a horizontal LinearLayout with an empty centered container ahead of
     * the title row.
     */
    private View createHeadLayout() {
        LinearLayout root = new LinearLayout(getContext());
        mRightTitleLayout = new LinearLayout(getContext());
        LinearLayout.LayoutParams allTitleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mRightTitleLayout.setLayoutParams(allTitleParams);
        LinearLayout layoutOrderNumber = new LinearLayout(getContext());
        layoutOrderNumber.setGravity(Gravity.CENTER);
        root.addView(layoutOrderNumber);
        mTvProductTitle = addListHeaderTextView(mRightTitleList[0], mRightTitleWidthList[0], mRightTitleLayout);
        mTvPriceTitle = addListHeaderTextView(mRightTitleList[1], mRightTitleWidthList[1], mRightTitleLayout);
        mTvRatPriceTitle = addListHeaderTextView(mRightTitleList[2], mRightTitleWidthList[2], mRightTitleLayout);
        root.addView(mRightTitleLayout);
        return root;
    }

    private View createMoveRecyclerView() {
        RelativeLayout moveLayout = new RelativeLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // The adapter gets the current data, widths and creation flag, plus the rate and formula
        // stored earlier, so values set before setData are not lost.
        mAdapter = new QuickOfferAddAdapter(context, mList, mComWeights, isNewCreate);
        mAdapter.setFormula(mFormula);
        mAdapter.setRate(mRate);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setChangedListener(new QuickOfferAddAdapter.ChangedListener() {
            @Override
            public void onEditChange() {
                if (mListener != null) {
                    mListener.onEditChange();
                }
            }

            @Override
            public void notifyChanged() {
                // Raised by the adapter; re-reads its data and reapplies the column widths to the
                // header and rows.
                reSetWeight();
            }
        });
        // Read once when the adapter is built; onTouchEvent scrolls these views.
        mMoveViewList = mAdapter.getMoveViewList();
        moveLayout.addView(mRecyclerView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return moveLayout;
    }

    /**
     * 动态添加每个右部的标题
     */
    private TextView addListHeaderTextView(String title, int w, LinearLayout root) {
        // Width w is in pixels and height is 25dp; margins are set after addView because only then
        // does the view carry LinearLayout params, which are margin params that setMargins can
        // change.
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_66));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        root.addView(textView, new LinearLayout.LayoutParams(w, DensityUtils.dipToPixels(25f)));
        setMargins(textView, DensityUtils.dipToPixels(1f), DensityUtils.dipToPixels(1f), DensityUtils.dipToPixels(1f), DensityUtils.dipToPixels(1f));
        return textView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here because intercept sees every DOWN, even one a row consumes;
                // onTouchEvent measures from this point.
                mStartX = e.getX();
                return super.onInterceptTouchEvent(e);
            case MotionEvent.ACTION_MOVE:
                // A move is taken from the children only once it drifts more than mTriggerMoveDis
                // (30 px) sideways; shorter drags reach the rows first. mStartX recorded on DOWN
                // is also the origin onTouchEvent measures from.
                return (int) Math.abs(e.getX() - mStartX) > mTriggerMoveDis;
            default:
                return super.onInterceptTouchEvent(e);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN keeps the following MOVE and UP events coming here when no child
                // takes the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                if ((int) Math.abs(event.getX() - mStartX) > mTriggerMoveDis) {
                    // Dragging left raises the offset. Example: start x=500, finger at 400,
                    // committed offset 0 gives 100; with a committed offset of 50 it gives 150.
                    mMoveOffsetX = (int) (mStartX - event.getX() + mFixX);
                    // Clamped so the row never scrolls before its start or past the point where
                    // its right edge meets the total title width. Example: a total of 1140 px and
                    // a visible row 800 px wide cap the offset at 340.
                    if (mMoveOffsetX < 0) {
                        mMoveOffsetX = 0;
                    } else if (mRightTitleLayout.getWidth() + mMoveOffsetX > rightTitleTotalWidth()) {
                        mMoveOffsetX = rightTitleTotalWidth() - mRightTitleLayout.getWidth();
                    }
                    mRightTitleLayout.scrollTo(mMoveOffsetX, 0);//右部标题横向滚动
                    if (mMoveViewList != null) {
                        for (int i = 0; i < mMoveViewList.size(); i++) {
                            mMoveViewList.get(i).scrollTo(mMoveOffsetX, 0);
                        }
                    }
                }
                return super.onTouchEvent(event);
            case MotionEvent.ACTION_UP:
                // Committing on UP makes the next drag start from here; the adapter is given the
                // same value for its rows.
                mFixX = mMoveOffsetX;
                mAdapter.setFixX(mFixX);
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    private int rightTitleTotalWidth() {
        // Reset before summing so each call reflects the current width array.
        mRightTotalWidth = 0;
        for (int i = 0; i < mRightTitleWidthList.length; i++) {
            mRightTotalWidth += mRightTitleWidthList[i];
        }
        //右部标题总共的可移动的距离
        mRightTotalWidth += DensityUtils.dipToPixels(10f) * 6;
        return mRightTotalWidth;
    }

    /**
     * Stored even with no adapter yet, so an adapter built by a later setData receives it;
     * otherwise it is also forwarded to the live adapter.
     */
    public void setRate(String rate) {
        this.mRate = rate;
        if (mAdapter != null) {
            mAdapter.setRate(rate);
        }
    }


    /**
     * Same pattern as setRate: kept for a future adapter and forwarded to the current one.
     */
    public void setFormula(String formula) {
        mFormula = formula;
        if (mAdapter != null) {
            mAdapter.setFormula(formula);
        }
    }

    /**
     * Widths must be filled before initView because the header reads them; each call builds a
     * fresh adapter around the given list.
     */
    public void setData(List<QuickOfferAddBean> list, boolean isNewCreate) {
        mList = list;
        this.isNewCreate = isNewCreate;
        getComWeights();
        initView();
    }

    /**
     * Widths come only from three dimension resources, not from the data, so repeated calls give
     * equal values; mComWeights is a new list each time, so one returned earlier by getComWeight
     * is no longer the list in use.
     */
    private void getComWeights() {
        mComWeights = new ArrayList<>();
        mComWeights.add((int) getResources().getDimension(R.dimen.dp_100));
        mComWeights.add((int) getResources().getDimension(R.dimen.dp_110));
        mComWeights.add((int) getResources().getDimension(R.dimen.dp_110));
        mRightTitleWidthList = new int[3];
        for (int i = 0; i < mRightTitleWidthList.length; i++) {
            mRightTitleWidthList[i] = mComWeights.get(i);
        }
    }

    /**
     * Valid only after setData; until then the adapter is null.
     */
    public List<QuickOfferAddBean> getData() {
        return mAdapter.getData();
    }

    private void reSetWeight() {
        mList = mAdapter.getData();
        getComWeights();
        // Header widths are set before the adapter is notified, so titles and row cells end up
        // with the same values.
        setViewWeight(mTvProductTitle, mComWeights.get(0));
        setViewWeight(mTvPriceTitle, mComWeights.get(1));
        setViewWeight(mTvRatPriceTitle, mComWeights.get(2));
        mAdapter.notifyViewChanged(mComWeights);
    }

    /**
     * 设置每个标题的宽度
     */
    private void setViewWeight(View view, int w) {
        // The cast holds because addListHeaderTextView added each title with LinearLayout params;
        // margins are reapplied together with the new width.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.width = w;
        params.setMargins(DensityUtils.dipToPixels(1f), DensityUtils.dipToPixels(1f), DensityUtils.dipToPixels(1f), DensityUtils.dipToPixels(1f));
        view.setLayoutParams(params);
    }

    /**
     * Removes through the list the adapter returns, so position must be within its range; all rows
     * are then redrawn.
     */
    public void remove(int position) {
        mAdapter.getData().remove(position);
        mAdapter.notifyDataSetChanged();
    }

    public void addData(QuickOfferAddBean quickOfferAddBean) {
        // Appends to the adapter's list and redraws all rows; scrollToEnd can then bring the new
        // row into view.
        mAdapter.getData().add(quickOfferAddBean);
        mAdapter.notifyDataSetChanged();
    }

    public void scrollToEnd() {
        // Uses size minus one, so with an empty list the requested position is -1.
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);// 滚动到尾部
    }

    public List<Integer> getComWeight() {
        return mComWeights;
    }

    public void setOnEditChange(OnEditChange listener) {
        this.mListener = listener;
    }

    public interface OnEditChange {
        void onEditChange();
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Does nothing when the params are not margin params, including a view not yet added to a
        // parent; requestLayout makes new margins take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
