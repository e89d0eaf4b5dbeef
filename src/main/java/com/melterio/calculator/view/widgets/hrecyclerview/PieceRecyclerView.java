/*
 * Shows a table of PieceAddBean rows whose left columns (index and product) stay fixed while the
 * right columns scroll sideways together with the matching cells of every row. setData must come
 * first: it measures each column from the longest text in the data, builds the header and a
 * RecyclerView backed by PieceRecycleAdapter, and sets the sort icons. A horizontal drag past a
 * threshold is intercepted from the children, then onTouchEvent scrolls the right header and each
 * view in the adapter's move list to the same clamped offset, and keeps that offset when the
 * finger lifts. Clicking the weight-ratio or price title sorts the list in place and rebuilds the
 * table. Edits in the adapter call back here to re-measure the columns and to notify an
 * OnEditChange listener.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjUtil;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.PieceRecycleAdapter;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.utils.DensityUtils;
import com.melterio.calculator.utils.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PieceRecyclerView extends RelativeLayout {
    /**
     * Rows shown by the table; set by setData, replaced with the adapter's list by reSetWeight,
     * and sorted in place by orderList.
     */
    private List<PieceAddBean> mList;

    //记录第一次按下的X坐标
    private float mStartX = 0;
    //记录当前右边移动了多少距离
    private int mMoveOffsetX = 0;
    //记录MOVE事件后的最终距离
    private int mFixX = 0;

    private RecyclerView mRecyclerView;
    /**
     * Holds the scrolling header titles; onTouchEvent scrolls it, and rightTitleTotalWidth sums
     * its children to bound that scroll.
     */
    private LinearLayout mRightTitleLayout;
    private TextView mTvProductTitle, mTvCountTitle, mTvWeightTitle, mTvPriceTitle, mTvPriceTitle2, mTvLinePriceTitle;

    /**
     * Titles are indexed the same way as mComWeights and mRightTitleWidthList: index 0 is the
     * fixed product column and 1 to 6 are the scrolling columns, though the header lays them out
     * in the order 1, 2, 6, 3, 4, 5.
     */
    private String[] mRightTitleList = {"商品名称", "件数", "重量", "单价", "单价2", "金额", "重量比例"};

    /**
     * Column widths in pixels, null until getComWeights runs; createHeadLayout reads them, so
     * widths must be computed before initView, as setData does.
     */
    private int[] mRightTitleWidthList = null;

    //保存移动View的引用列表
    private ArrayList<View> mMoveViewList = new ArrayList<>();
    //右侧区域总长度
    private int mRightTotalWidth = 0;
    //左侧固定区域长度
    private int mLeftViewWidth = 35;
    //触发滑动的阈值
    private int mTriggerMoveDis = 30;
    private PieceRecycleAdapter mAdapter;//RecyclerView适配器
    private OnEditChange mListener;
    /**
     * Seven pixel widths, one per entry of mRightTitleList, rebuilt by getComWeights and handed to
     * the adapter.
     */
    private List<Integer> mComWeights;


    private boolean isShowCount;
    /**
     * When true the second price column shows and the line price column hides; when false it is
     * the reverse.
     */
    private boolean isShowPrice2;
    private boolean isShowRatio;
    /**
     * Passed to the adapter on each rebuild; only setData sets it.
     */
    private boolean isNewCreate;

    public PieceRecyclerView(Context context) {
        this(context, null);
    }

    public PieceRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Stays 0 until a title click picks a sort.
     */
    private int orderType = 0;// 1：重量；2：单价

    /**
     * Sort direction: null before any sort, then "asc" or "desc".
     */
    private String mOrder;
    /**
     * Weight-ratio title; the sort-by-weight icon and its click handler attach to it.
     */
    private TextView mTvWeightRatio;

    private Context context;

    /**
     * Builds no children; the view stays empty until setData measures the columns and calls
     * initView.
     */
    public PieceRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void initView() {
        // Drops the previous header and list so a rebuild after sorting or a new setData replaces
        // them.
        removeAllViews();
        // The new header and rows start at the first column, and so does the next drag.
        mFixX = mMoveOffsetX = 0;
        // Vertical stack with the header row above the list.
        LinearLayout viewLayout = new LinearLayout(getContext());
        viewLayout.setOrientation(LinearLayout.VERTICAL);
        viewLayout.addView(createHeadLayout());
        viewLayout.addView(createMoveRecyclerView());
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(viewLayout, lp);
    }

    //创建头部取资源数据，在计价列表上方作为标题
    private View createHeadLayout() {
        //左右两边的总布局
        LinearLayout headLayout = new LinearLayout(getContext());
        //左侧布局用不着linearLayout的属性，使用Linearlayout只是方便使用addListHeaderTextView方法
        LinearLayout leftTitleLayout = new LinearLayout(getContext());
        // The index column and the product column sit in a layout that is never scrolled, so they
        // stay put while the right titles move.
        addListHeaderTextView("序号",
                DensityUtils.dipToPixels(context, mLeftViewWidth), leftTitleLayout);
        mTvProductTitle = addListHeaderTextView(mRightTitleList[0], mRightTitleWidthList[0], leftTitleLayout);
        leftTitleLayout.setGravity(Gravity.CENTER);
        headLayout.addView(leftTitleLayout);

        mRightTitleLayout = new LinearLayout(getContext());
        mTvCountTitle = addListHeaderTextView(mRightTitleList[1], mRightTitleWidthList[1], mRightTitleLayout);
        mTvWeightTitle = addListHeaderTextView(mRightTitleList[2], mRightTitleWidthList[2], mRightTitleLayout);
        mTvWeightRatio = addListHeaderTextView(mRightTitleList[6], mRightTitleWidthList[6], mRightTitleLayout);
        mTvPriceTitle = addListHeaderTextView(mRightTitleList[3], mRightTitleWidthList[3], mRightTitleLayout);
        mTvPriceTitle2 = addListHeaderTextView(mRightTitleList[4],
                mRightTitleWidthList[4], mRightTitleLayout);
        mTvLinePriceTitle = addListHeaderTextView(mRightTitleList[5], mRightTitleWidthList[5],mRightTitleLayout);

        // Price2 and line price are shown as alternatives, never together, and the ratio title
        // appears only when isShowRatio is set.
        mTvCountTitle.setVisibility(isShowCount ? VISIBLE : GONE);
        mTvPriceTitle2.setVisibility(isShowPrice2 ? VISIBLE : GONE);
        mTvLinePriceTitle.setVisibility(isShowPrice2 ? GONE : VISIBLE);
        mTvWeightRatio.setVisibility(isShowRatio ? VISIBLE : GONE);

        headLayout.addView(mRightTitleLayout);

        return headLayout;
    }

    //创建RecyclerView，实现计价列表内容布局
    private View createMoveRecyclerView() {
        RelativeLayout layout = new RelativeLayout(getContext());
        LayoutParams lp;
        mRecyclerView = new RecyclerView(getContext());
        //准备RecyclerView竖向线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        //初始RecyclerView适配器，传入参数数据
        mAdapter = new PieceRecycleAdapter(context, mList,
                mComWeights, isShowCount, isShowPrice2, isShowRatio, isNewCreate);
        // Inflated against the RecyclerView to get fitting layout params, but not attached to it.
        mAdapter.setFooterView(LayoutInflater.from(context).inflate(R.layout.layout_add_whit_count,
                mRecyclerView, false));
        //给recyclerview设置适配器
        mRecyclerView.setAdapter(mAdapter);
        // Edits inside rows come back here: notifyChanged re-measures the columns, and
        // onEditChange is passed on to the outside listener without its flag.
        mAdapter.setChangedListener(new PieceRecycleAdapter.ChangedListener() {
            @Override
            public void notifyChanged() {
                reSetWeight();
            }

            @Override
            public void onEditChange(boolean edit) {
                if (mListener != null)
                    mListener.onEditChange();
            }
        });
        // Shares the adapter's list, so the views it holds are scrolled by onTouchEvent in step
        // with the header.
        mMoveViewList = mAdapter.getMoveViewList();
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.addView(mRecyclerView, lp);
        return layout;
    }

    /**
     * Requires setData to have created the adapter.
     */
    public void scrollToEnd() {
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
    }

    public List<PieceAddBean> getData() {
        return mAdapter.getData();
    }

    /**
     * Runs on each adapter change: re-measures from the adapter's current rows, resizes the header
     * titles for indices 0 to 5, and hands the new widths to the adapter so row cells follow. The
     * ratio title keeps the width it was created with.
     */
    private void reSetWeight() {
        mList = mAdapter.getData();
        getComWeights();
        setViewWeight(mTvProductTitle, mComWeights.get(0));
        setViewWeight(mTvCountTitle, mComWeights.get(1));
        setViewWeight(mTvWeightTitle, mComWeights.get(2));
        setViewWeight(mTvPriceTitle, mComWeights.get(3));
        setViewWeight(mTvPriceTitle2, mComWeights.get(4));
        setViewWeight(mTvLinePriceTitle, mComWeights.get(5));
        mAdapter.notifyViewChanged(mComWeights);
    }

    /**
     * Applies a pixel width and sets again the 1dp margins that addListHeaderTextView gave, and
     * setLayoutParams triggers a new layout.
     */
    private void setViewWeight(View view, int weight) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = weight;
        layoutParams.setMargins(DensityUtils.dipToPixels(1),
                DensityUtils.dipToPixels(1), DensityUtils.dipToPixels(1),
                DensityUtils.dipToPixels(1));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Each column's width is the pixel width of its longest text at the 14sp dimension, as
     * measured by NumberUtil. The line price column is at least as wide as
     * NumberUtil.getMaxTextWidth() with no arguments, and the ratio column is exactly that. A null
     * mList throws NullPointerException in the loop.
     */
    private List<Integer> getComWeights() {
        mComWeights = new ArrayList<>();
        List<String> product = new ArrayList<>();
        List<String> count = new ArrayList<>();
        List<String> weight = new ArrayList<>();
        List<String> price = new ArrayList<>();
        List<String> price2 = new ArrayList<>();
        List<String> linePrice = new ArrayList<>();
        for (PieceAddBean bean : mList) {
            product.add(bean.getProduct());
            count.add(bean.getCount());
            weight.add(bean.getWeight());
            price.add(bean.getPrice());
            price2.add(bean.getPrice2());
            linePrice.add(bean.getLinePrice());
        }
        int priceLen = NumberUtil.getMaxTextWidth(linePrice, getResources().getDimension(R.dimen.sp_14));
        mComWeights.add(NumberUtil.getMaxTextWidth(product, getResources().getDimension(R.dimen.sp_14)));
        mComWeights.add(NumberUtil.getMaxTextWidth(count, getResources().getDimension(R.dimen.sp_14)));
        mComWeights.add(NumberUtil.getMaxTextWidth(weight, getResources().getDimension(R.dimen.sp_14)));
        mComWeights.add(NumberUtil.getMaxTextWidth(price, getResources().getDimension(R.dimen.sp_14)));
        mComWeights.add(NumberUtil.getMaxTextWidth(price2, getResources().getDimension(R.dimen.sp_14)));
        mComWeights.add(Math.max(priceLen, NumberUtil.getMaxTextWidth()));
        mComWeights.add(NumberUtil.getMaxTextWidth());

        // Copies the seven widths for createHeadLayout, which reads them by title index.
        mRightTitleWidthList = new int[mRightTitleList.length];
        for (int i = 0; i < mRightTitleList.length; i++) {
            mRightTitleWidthList[i] = mComWeights.get(i);
        }
        return mComWeights;
    }

    //动态添加内容标题项
    private TextView addListHeaderTextView(String name, int width, LinearLayout layout) {
        // Adds a centered 14sp title of the given pixel width and 25dp height; LinearLayout gives
        // it margin-capable params, so setMargins adds 1dp on each side.
        TextView textView = new TextView(getContext());
        //设置内容
        textView.setText(name);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.color_66));
        textView.setTextSize(14);
        //加到标题布局中
        layout.addView(textView, width, DensityUtils.dipToPixels(25));
        setMargins(textView, DensityUtils.dipToPixels(1),
                DensityUtils.dipToPixels(1), DensityUtils.dipToPixels(1),
                DensityUtils.dipToPixels(1));
        return textView;
    }

    //这是父控件触摸的拦截事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Recorded here for both the interception check and the drag in onTouchEvent,
                // which gets no DOWN of its own when a child took it.
                mStartX = ev.getX();
                break;

            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                // Only horizontal distance counts, so taps and vertical list scrolls stay with the
                // children; once it passes 30 pixels, returning true takes the gesture from them
                // and sends the rest to onTouchEvent.
                int tempDis = (int) Math.abs(ev.getX() - mStartX);
                //超过阈值则拦截，由自身处理横向滑动
                return tempDis > mTriggerMoveDis;

            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);

    }

    /**
     * This sums the widths of the shown titles of the scrolling header, each with its 1dp margin
     * on both sides. It also overwrites mRightTotalWidth.
     */
    private int rightTitleTotalWidth() {
        mRightTotalWidth = 0;
        for (int i = 0; i < mRightTitleLayout.getChildCount(); i++) {
            View title = mRightTitleLayout.getChildAt(i);
            mRightTotalWidth += title.getVisibility() == GONE ? 0 : title.getLayoutParams().width + DensityUtils.dipToPixels(1) * 2;
        }
        return mRightTotalWidth;
    }

    //监听触摸事件，实现滑动
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int tempDis;
        // Before setData there is no header or adapter to move.
        if (mAdapter == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN keeps MOVE and UP coming here when no child handled the touch.
                return true;

            case MotionEvent.ACTION_UP:
                // The next drag starts from this offset, and the adapter gets it too.
                mFixX = mMoveOffsetX;
                mAdapter.setFixX(mFixX);
                break;

            // The offset is start X minus current X plus the stored offset, so a leftward drag
            // reveals columns further right: start 500, now 400, stored 50 gives 150.
            case MotionEvent.ACTION_MOVE:
                // mStartX here is the one recorded by onInterceptTouchEvent on ACTION_DOWN.
                tempDis = (int) Math.abs(event.getX() - mStartX);
                //超过阈值才进行滑动
                if (tempDis > mTriggerMoveDis) {
                    //当前移动了多远
                    mMoveOffsetX = (int) (mStartX - event.getX() + mFixX);
                    //数据校验。
                    if (mMoveOffsetX < 0) {
                        mMoveOffsetX = 0;
                    } else if (mRightTitleLayout.getWidth() + mMoveOffsetX > rightTitleTotalWidth()) {
                        // Stops the visible right edge at the end of the titles: with a 600px
                        // visible header and 800px of titles, 300 becomes 200; if the titles all
                        // fit, it stays 0.
                        mMoveOffsetX = Math.max(0, rightTitleTotalWidth() - mRightTitleLayout.getWidth());
                    }

                    // Header and every row move to the same absolute offset, so they stay aligned.
                    mRightTitleLayout.scrollTo(mMoveOffsetX, 0);
                    if (mMoveViewList != null) {
                        for (int i = 0; i < mMoveViewList.size(); i++) {
                            mMoveViewList.get(i).scrollTo(mMoveOffsetX, 0);
                        }
                    }
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Stores the rows, measures widths before building views because the header needs them,
     * rebuilds, and redraws the icons for the current sort. Calling it again also resets the
     * horizontal scroll.
     */
    public void setData(List<PieceAddBean> list, boolean isNewCreate) {
        this.mList = list;
        this.isNewCreate = isNewCreate;
        getComWeights();
        initView();
        setDrawable(orderType);
    }

    /**
     * May be called before setData, when only the flags are kept for the build, or after it, when
     * the existing titles change in place.
     */
    public void setShowCount(boolean isShowCount, boolean isShowPrice2, boolean isShowRatio) {
        this.isShowCount = isShowCount;
        this.isShowPrice2 = isShowPrice2;
        this.isShowRatio = isShowRatio;
        if (mTvCountTitle != null) {
            mTvCountTitle.setVisibility(isShowCount ? VISIBLE : GONE);
        }
        if (mTvPriceTitle2 != null) {
            mTvPriceTitle2.setVisibility(isShowPrice2 ? VISIBLE : GONE);
            mTvLinePriceTitle.setVisibility(isShowPrice2 ? GONE : VISIBLE);
        }
        if (mTvWeightRatio != null) {
            mTvWeightRatio.setVisibility(isShowRatio ? VISIBLE : GONE);
        }
        // The rows take the count flag from the adapter, which redraws them.
        if (mAdapter != null) {
            mAdapter.setShowCount(isShowCount);
        }
    }

    public void remove(int position) {
        // A bad position throws IndexOutOfBoundsException. Every ratio depends on the total
        // weight, so all are recomputed and the whole list is refreshed.
        mAdapter.getData().remove(position);
        calWeightRatio();
        mAdapter.notifyDataSetChanged();
    }

    public void clearPrice() {
        // Clears the price on every row; the full refresh redraws them.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            mAdapter.getData().get(i).setPrice(null);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void addData(PieceAddBean addInfoBean) {
        int position = mAdapter.getData().size();
        mAdapter.getData().add(addInfoBean);
        // position is the old size, which is the index of the appended item.
        mAdapter.notifyItemInserted(position);
    }

    public void setOnEditChange(OnEditChange listener) {
        this.mListener = listener;
    }

    //设置控件边距
    public static void setMargins(View v, int l, int t, int r, int b) {
        // Only views whose params carry margins are changed; the rest are left as they are.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    public interface OnEditChange {
        void onEditChange();
    }

    /**
     * Widths from the last measurement; null before setData.
     */
    public List<Integer> getComWeight() {
        return mComWeights;
    }

    private void setDrawable(int activeType) {
        // Only the header matching activeType shows a direction arrow. The other header shows the
        // default icon.
        Drawable ratioDrawable = ContextCompat.getDrawable(context, !TextUtils.isEmpty(mOrder) &&
                activeType == 1 ? ("asc".equals(mOrder) ? R.mipmap.ic_order_asc : R.mipmap.ic_order_desc)
                : R.mipmap.ic_order_default);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to its natural
        // size first.
        ratioDrawable.setBounds(0, 0, ratioDrawable.getMinimumWidth(), ratioDrawable.getMinimumHeight());
        mTvWeightRatio.setCompoundDrawables(null, null, ratioDrawable, null);
        // Sorts by weight, which gives the same order as the ratio, since each ratio is its weight
        // over a shared sum. A click starts at asc when switching from the price sort or when
        // nothing is sorted yet, and otherwise flips: first click asc, second desc, third asc.
        mTvWeightRatio.setOnClickListener(v -> {
            if (orderType == 2 || ObjUtil.isEmpty(mOrder)) {
                mOrder = "asc";
            } else {
                if ("asc".equals(mOrder)) {
                    mOrder = "desc";
                } else if ("desc".equals(mOrder)) {
                    mOrder = "asc";
                }
            }
            orderType = 1;
            orderList();
        });

        Drawable priceDrawable = ContextCompat.getDrawable(context, !TextUtils.isEmpty(mOrder) &&
                activeType == 2 ? ("asc".equals(mOrder) ? R.mipmap.ic_order_asc : R.mipmap.ic_order_desc)
                : R.mipmap.ic_order_default);
        priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
        mTvPriceTitle.setCompoundDrawables(null, null, priceDrawable, null);
        // Same handler as the ratio title, with the two sort types swapped.
        mTvPriceTitle.setOnClickListener(v -> {
            if (orderType == 1 || ObjUtil.isEmpty(mOrder)) {
                mOrder = "asc";
            } else {
                if ("asc".equals(mOrder)) {
                    mOrder = "desc";
                } else if ("desc".equals(mOrder)) {
                    mOrder = "asc";
                }
            }
            orderType = 2;
            orderList();
        });
    }

    /**
     * Turns null or empty weight and price into empty strings on every row, then sorts by weight
     * for type 1 and by price otherwise.
     */
    private void orderList() {
        mList.forEach(bean -> {
            if (ObjUtil.isEmpty(bean.getWeight())) {
                bean.setWeight("");
            }
            if (ObjUtil.isEmpty(bean.getPrice())) {
                bean.setPrice("");
            }
        });
        if (orderType == 1) {
            if ("asc".equals(mOrder)) {
                // mList is sorted in place, so the caller's list keeps the rows the table shows,
                // and initView below rebuilds the whole table from it. The sort is stable, so
                // equal keys keep their order.
                mList.sort(Comparator.comparing(PieceAddBean::getWeightDouble));
            } else {
                mList.sort(Comparator.comparing(PieceAddBean::getWeightDouble).reversed());
            }
        } else {
            if ("asc".equals(mOrder)) {
                mList.sort(Comparator.comparing(PieceAddBean::getPriceDouble));
            } else {
                mList.sort(Comparator.comparing(PieceAddBean::getPriceDouble).reversed());
            }
        }
        // Rebuilding the whole table shows the new order, and setDrawable moves the arrow to the
        // clicked title.
        initView();
        setDrawable(orderType);
    }

    /**
     * Sets each row's weight_ratio to its weight as a percentage of the sum of all non-empty
     * weights; rows with no weight get null.
     */
    public void calWeightRatio() {
        try {
            // A weight that is not a number makes the first loop throw, the outer catch ends the
            // method, and no ratio changes.
            BigDecimal sum = BigDecimal.ZERO;
            for (PieceAddBean piece : mAdapter.getData()) {
                if (ObjUtil.isNotEmpty(piece.getWeight())) {
                    sum = sum.add(new BigDecimal(piece.getWeight()));
                }
            }
            for (PieceAddBean piece : mAdapter.getData()) {
                if (ObjUtil.isNotEmpty(piece.getWeight())) {
                    try {
                        // Rounding is ROUND_HALF_UP with one decimal place. For weights 1
                        // and 2, the sum is 3 and the ratios are 33.3 and 66.7. A zero sum makes
                        // the divide throw, so each ratio becomes null.
                        piece.setWeight_ratio(new BigDecimal(piece.getWeight())
                                .multiply(new BigDecimal(100))
                                .divide(sum, 1, BigDecimal.ROUND_HALF_UP).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        piece.setWeight_ratio(null);
                    }
                } else {
                    piece.setWeight_ratio(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
