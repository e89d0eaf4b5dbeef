/*
 * Shows an editable table of PieceAddBean rows. The index and product-name columns stay fixed on
 * the left, and the columns to their right scroll sideways together. setData measures each
 * column's texts to get its width, builds a header and a RecyclerView whose adapter gets the same
 * widths and show flags, then sets the sort icons. A horizontal drag of more than 30 px is taken
 * from the children, and its offset is applied with scrollTo to the right header and to every view
 * in the adapter's move-view list. The count, price2, ratio and delete-mode flags are read when
 * the view is built, and their setters also update the live titles and the adapter. Methods that
 * use mAdapter or the titles need setData to run first.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjUtil;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.PieceAutoAddAdapter2;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.utils.DensityUtils;
import com.melterio.calculator.utils.NumberUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 1，表格列
 * 2，商品名称
 * 3，件数
 * 4，重量
 * 5，单价
 * 6，单价2
 * 7，金额
 */
public class HRecyclerView2 extends RelativeLayout {
    /**
     * Called each time the adapter reports an edit through its ChangedListener.onEditChange, once
     * a listener is set with setOnEditChange.
     */
    public interface OnEditChange {
        void onEditChange();
    }

    private Context context;
    private RecyclerView mRecyclerView;
    private LinearLayout mRightTitleLayout;
    /**
     * Holds seven widths in the index order of mRightTitleList. They are used directly as pixel
     * widths in the header layout params and are handed to the adapter for the rows.
     */
    private List<Integer> mComWeights;//列表中所有字段的宽度（按权重）
    private float mStartX = 0.0F;    // 最初按下的点的位置
    private int mMoveOffsetX = 0;       // 当前滑动偏移量
    /**
     * The offset where the last drag or scrollRight ended. A new drag adds its distance to this
     * value, so the table does not jump back to 0.
     */
    private int mFixX = 0;      // 修正每次滑动的位置
    /**
     * Indexes 0 to 6 match mComWeights. The header shows the scrolling titles in the order 1, 2,
     * 6, 3, 4, 5, so the ratio title sits between weight and price.
     */
    private String[] mRightTitleList = {"商品名称", "件数", "重量", "单价", "单价2", "金额", "重量比例"};//列表表头
    private boolean isShowCount;//显示件数
    private boolean isShowPrice2;//显示单价2
    private boolean isShowRatio;//显示重量比例

    private int[] mRightTitleWidthList = null;
    private ArrayList<View> mMoveViewList = new ArrayList<>();              // 左右滑动的item_View，手势

    /**
     * Only a cache of the last sum computed by rightTitleTotalWidth. It is overwritten on every
     * call.
     */
    private int mRightTotalWidth = 0;
    /**
     * In dp, converted to pixels in createHeadLayout. In delete mode the index title keeps this
     * space because it is made INVISIBLE rather than GONE.
     */
    private int mLeftViewWidth = 35;//序号列宽
    private List<PieceAddBean> mList;
    /**
     * Compared with raw pixel distances from MotionEvent.getX and not converted from dp.
     */
    private int mTriggerMoveDis = 30;//触发滑动距离
    private PieceAutoAddAdapter2 mAdapter;
    private boolean isDeleteMode = true;//删除模式
    private TextView mTvWeightTitle, mTvPriceTitle, mTvProductTitle, mTvLeftTitle, mTvLinePriceTitle, mTvCountTitle, mTvPrice2Title, mTvWeightRatio;
    private OnEditChange mListener;
    /**
     * Holds "asc", "desc", or null when no sort is active. The sort icons and the next header
     * click depend on it.
     */
    private String mOrder;
    private int orderType = 0;//排序：1，重量排序，2，单价排序，0，不排序

    public HRecyclerView2(Context context) {
        this(context, null);
    }

    public HRecyclerView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRecyclerView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Replaces every child with a new header and a new RecyclerView and adapter. getComWeights
     * must run first, because createHeadLayout reads mRightTitleWidthList.
     */
    private void initView() {
        removeAllViews();
        // The new header and rows start at the first column, and so does the next drag.
        mFixX = mMoveOffsetX = 0;
        LinearLayout verticalLayout = new LinearLayout(getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        verticalLayout.addView(createHeadLayout());
        verticalLayout.addView(createMoveRecyclerView());
        addView(verticalLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // 创建固定表头栏
    private View createHeadLayout() {
        LinearLayout headLayout = new LinearLayout(getContext());
        LinearLayout leftLayout = new LinearLayout(getContext());
        mTvLeftTitle = addListHeaderTextView("序号", DensityUtils.dipToPixels(context, mLeftViewWidth), leftLayout);
        // INVISIBLE keeps the column's width, so the product title stays at the same x position in
        // both modes.
        mTvLeftTitle.setVisibility(isDeleteMode ? INVISIBLE : VISIBLE);
        mTvProductTitle = addListHeaderTextView(mRightTitleList[0], mRightTitleWidthList[0], leftLayout);
        leftLayout.setGravity(Gravity.CENTER);
        headLayout.addView(leftLayout);
        mRightTitleLayout = new LinearLayout(getContext());

        mTvCountTitle = addListHeaderTextView(mRightTitleList[1], mRightTitleWidthList[1], mRightTitleLayout);
        mTvWeightTitle = addListHeaderTextView(mRightTitleList[2], mRightTitleWidthList[2], mRightTitleLayout);
        mTvWeightRatio = addListHeaderTextView(mRightTitleList[6], mRightTitleWidthList[6], mRightTitleLayout);
        mTvPriceTitle = addListHeaderTextView(mRightTitleList[3], mRightTitleWidthList[3], mRightTitleLayout);
        mTvPrice2Title = addListHeaderTextView(mRightTitleList[4], mRightTitleWidthList[4], mRightTitleLayout);
        mTvLinePriceTitle = addListHeaderTextView(mRightTitleList[5], mRightTitleWidthList[5], mRightTitleLayout);
        mTvCountTitle.setVisibility(isShowCount ? VISIBLE : GONE);
        // In delete mode the price, price2 and line-price titles are all GONE. Otherwise price2
        // and line price take turns: exactly one of them is shown, depending on isShowPrice2.
        mTvPriceTitle.setVisibility(isDeleteMode ? GONE : VISIBLE);
        mTvWeightRatio.setVisibility(isShowRatio ? VISIBLE : GONE);
        if (isDeleteMode) {
            mTvPrice2Title.setVisibility(GONE);
            mTvLinePriceTitle.setVisibility(GONE);
        } else {
            mTvPrice2Title.setVisibility(isShowPrice2 ? VISIBLE : GONE);
            mTvLinePriceTitle.setVisibility(isShowPrice2 ? GONE : VISIBLE);
        }
        headLayout.addView(mRightTitleLayout);
        return headLayout;
    }

    // 创建可移动列表栏
    private View createMoveRecyclerView() {
        RelativeLayout contentLayout = new RelativeLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);//或者其他管理器
        // The adapter gets the same width list and flags as the header, so the row cells line up
        // with the titles.
        mAdapter = new PieceAutoAddAdapter2(context, mList, mComWeights, isShowCount, isShowPrice2, isShowRatio, isDeleteMode);
        View footer = LayoutInflater.from(context).inflate(R.layout.layout_add_whit_count, mRecyclerView, false);
        mAdapter.setFooterView(footer);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setChangedListener(new PieceAutoAddAdapter2.ChangedListener() {
            @Override
            public void notifyChanged() {
                // An edit can change text lengths, so column widths are measured again and applied
                // to both the header and the rows.
                reSetWeight();
            }

            @Override
            public void onEditTextSelect() {
                scrollRight();
            }

            @Override
            public void onEditChange() {
                if (mListener != null) {
                    mListener.onEditChange();
                }
            }
        });
        // These views are the ones the drag and scrollRight move together with mRightTitleLayout.
        mMoveViewList = mAdapter.getMoveViewList();
        contentLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return contentLayout;
    }

    /**
     * When a cell's edit text is selected, this scrolls the header and every tracked row fully
     * right. The offset is total width minus visible width, e.g. 600 - 400 = 200, and the next drag
     * and newly bound rows start from it.
     */
    private void scrollRight() {
        // The no-argument Handler posts to the looper of the calling thread. The runnable runs
        // after 200 ms and reads the header widths at that time.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int offsetX = Math.max(0, rightTitleTotalWidth() - mRightTitleLayout.getWidth());
                mFixX = mMoveOffsetX = offsetX;
                mAdapter.setFixX(offsetX);
                mRightTitleLayout.scrollTo(offsetX, 0);
                if (mMoveViewList != null) {
                    for (int i = 0; i < mMoveViewList.size(); i++) {
                        mMoveViewList.get(i).scrollTo(offsetX, 0);
                    }
                }
            }
        }, 200);
    }

    /**
     * 添加头部的每列的表头数据
     */
    private TextView addListHeaderTextView(String text, int width, LinearLayout head) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.getPaint().setFakeBoldText(true);//加粗
        textView.setBackgroundResource(R.drawable.bg_solid_l_t_r_b);
        // Width is in pixels as passed, and height is a fixed 25 dp for every title.
        head.addView(textView, width, DensityUtils.dipToPixels(context, 25));
        return textView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int dis = (int) Math.abs(event.getX() - mStartX);
                return dis > mTriggerMoveDis;
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * 计算右边标题总长
     */
    private int rightTitleTotalWidth() {
        // Only the titles of the scrolling header are summed, because column 0 (product name)
        // sits in the fixed left header and never scrolls. Titles hidden with GONE take no room.
        mRightTotalWidth = 0;
        for (int i = 0; i < mRightTitleLayout.getChildCount(); i++) {
            View title = mRightTitleLayout.getChildAt(i);
            mRightTotalWidth += title.getVisibility() == GONE ? 0 : title.getLayoutParams().width;
        }
        return mRightTotalWidth;
    }

    // 触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true for the down event keeps the later events of a gesture coming
                // here when no child takes the press.
                return true;
            case MotionEvent.ACTION_UP:
                // Stores the offset where the drag ended as the base for the next drag, and gives
                // it to the adapter.
                mFixX = mMoveOffsetX;
                mAdapter.setFixX(mFixX);
                break;
            case MotionEvent.ACTION_MOVE:
                int dis = (int) Math.abs(event.getX() - mStartX);
                if (dis > mTriggerMoveDis) {
                    // Dragging left makes the offset grow. With fix 100, start 300 and x 50, the
                    // result is 350, which the next lines clamp to at most total minus visible
                    // width (0 when all columns fit).
                    mMoveOffsetX = (int) (mStartX - event.getX() + mFixX);
                    if (mMoveOffsetX < 0) {
                        mMoveOffsetX = 0;
                    } else if (mMoveOffsetX + mRightTitleLayout.getWidth() > rightTitleTotalWidth()) {
                        mMoveOffsetX = Math.max(0, rightTitleTotalWidth() - mRightTitleLayout.getWidth());
                    }
                    mRightTitleLayout.scrollTo(mMoveOffsetX, 0);
                    if (mMoveViewList != null) {
                        for (int i = 0; i < mMoveViewList.size(); i++) {
                            mMoveViewList.get(i).scrollTo(mMoveOffsetX, 0);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Runs in this order: widths from the new list, then a full rebuild, then the sort icons and
     * click handlers for the new titles. The sort icons and handlers need initView to have created
     * the titles.
     */
    public void setData(List<PieceAddBean> list) {
        mList = list;
        getComWeights();
        initView();
        setDrawable(orderType);
    }

    /**
     * Ratios are recomputed from the remaining rows before a full refresh, so every row shows its
     * updated share.
     */
    public void remove(int position) {
        mAdapter.getData().remove(position);
        calWeightRatio();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends at the end; the old size is the index of the new item for notifyItemInserted.
     */
    public void addData(PieceAddBean bean) {
        int position = mAdapter.getData().size();
        mAdapter.getData().add(bean);
        mAdapter.notifyItemInserted(position);
    }

    /**
     * Sets the price of every row to null and redraws all rows.
     */
    public void clearPrice() {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            PieceAddBean pieceAddBean = mAdapter.getData().get(i);
            pieceAddBean.setPrice(null);
        }
        mAdapter.notifyDataSetChanged();
    }

    public void scrollToEnd() {
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
    }

    /**
     * For each column, takes the text width that NumberUtil.getMaxTextWidth returns for that
     * column's values at the sp_14 text size, then raises it to a floor. The ratio column has no
     * measured values and gets a fixed width.
     */
    private void getComWeights() {
        mComWeights = new ArrayList<>();
        List<String> products = new ArrayList<>();
        List<String> counts = new ArrayList<>();
        List<String> weights = new ArrayList<>();
        List<String> prices = new ArrayList<>();
        List<String> price2s = new ArrayList<>();
        List<String> lineprices = new ArrayList<>();
        for (PieceAddBean bean : mList) {
            products.add(bean.getProduct());
            counts.add(bean.getCount());
            weights.add(bean.getWeight());
            prices.add(bean.getPrice());
            price2s.add(bean.getPrice2());
            lineprices.add(bean.getLinePrice());
        }
        int product = NumberUtil.getMaxTextWidth(products, getResources().getDimension(R.dimen.sp_14));
        int count = NumberUtil.getMaxTextWidth(counts, getResources().getDimension(R.dimen.sp_14));
        int weight = NumberUtil.getMaxTextWidth(weights, getResources().getDimension(R.dimen.sp_14));
        int price = NumberUtil.getMaxTextWidth(prices, getResources().getDimension(R.dimen.sp_14));
        int price2 = NumberUtil.getMaxTextWidth(price2s, getResources().getDimension(R.dimen.sp_14));
        int lineprice = NumberUtil.getMaxTextWidth(lineprices, getResources().getDimension(R.dimen.sp_14));
        // The first five columns use getMinTextWidth as their floor. Line price uses
        // getMaxTextWidth as its floor.
        mComWeights.add(Math.max(product, NumberUtil.getMinTextWidth()));
        mComWeights.add(Math.max(count, NumberUtil.getMinTextWidth()));
        mComWeights.add(Math.max(weight, NumberUtil.getMinTextWidth()));
        mComWeights.add(Math.max(price, NumberUtil.getMinTextWidth()));
        mComWeights.add(Math.max(price2, NumberUtil.getMinTextWidth()));
        mComWeights.add(Math.max(lineprice, NumberUtil.getMaxTextWidth()));
        mComWeights.add(NumberUtil.getMaxTextWidth());

        //设置每列占比宽度
        mRightTitleWidthList = new int[mRightTitleList.length];
        for (int i = 0; i < mRightTitleList.length; i++) {
            mRightTitleWidthList[i] = mComWeights.get(i);
        }
    }

    /**
     * Updates the existing titles and the adapter in place. The flags also decide the header
     * layout the next time initView runs.
     */
    public void setDeleteMode(boolean deleteMode) {
        isDeleteMode = deleteMode;
        if (deleteMode) {
            // As the adapter does: delete mode turns the ratio off.
            isShowRatio = false;
        }
        if (mTvLeftTitle != null) {
            mTvLeftTitle.setVisibility(deleteMode ? INVISIBLE : VISIBLE);
        }
        if (mTvPriceTitle != null) {
            mTvPriceTitle.setVisibility(deleteMode ? GONE : VISIBLE);
        }
        // Outside delete mode, the show settings decide, as in createHeadLayout.
        if (mTvPrice2Title != null) {
            mTvPrice2Title.setVisibility(deleteMode || !isShowPrice2 ? GONE : VISIBLE);
        }
        if (mTvWeightRatio != null) {
            mTvWeightRatio.setVisibility(deleteMode || !isShowRatio ? GONE : VISIBLE);
        }
        if (mTvLinePriceTitle != null) {
            mTvLinePriceTitle.setVisibility(deleteMode || isShowPrice2 ? GONE : VISIBLE);
        }
        if (mAdapter != null) {
            mAdapter.setDeleteMode(deleteMode);
        }
    }

    public void setShowCount(boolean showCount) {
        // The flag is read on the next rebuild. Until then, only the count title and the adapter
        // change.
        isShowCount = showCount;
        if (mTvCountTitle != null) {
            mTvCountTitle.setVisibility(showCount ? VISIBLE : GONE);
        }
        if (mAdapter != null) {
            mAdapter.setShowCount(showCount);
        }
    }

    /**
     * The line-price title is shown exactly when price2 is hidden, so the two alternate.
     */
    public void setShowPrice2(boolean showPrice2) {
        isShowPrice2 = showPrice2;
        if (mTvPrice2Title != null) {
            mTvPrice2Title.setVisibility(showPrice2 ? VISIBLE : GONE);
        }
        if (mTvLinePriceTitle != null) {
            mTvLinePriceTitle.setVisibility(isShowPrice2 ? GONE : VISIBLE);
        }
        if (mAdapter != null) {
            mAdapter.setShowPrice2(showPrice2);
        }
    }

    public void setShowRatio(boolean showRatio) {
        // The flag is read by createHeadLayout on the next rebuild.
        isShowRatio = showRatio;
        if (mTvWeightRatio != null) {
            mTvWeightRatio.setVisibility(showRatio ? VISIBLE : GONE);
        }
        if (mAdapter != null) {
            mAdapter.setShowRatio(isShowRatio);
        }
    }

    public List<PieceAddBean> getData() {
        return mAdapter.getData();
    }

    /**
     * Measures again from the adapter's current data and resizes six titles. The ratio title is
     * left as it is, because its width is a constant that does not depend on the data.
     */
    private void reSetWeight() {
        mList = mAdapter.getData();
        getComWeights();
        setViewWeight(mTvProductTitle, mComWeights.get(0));
        setViewWeight(mTvCountTitle, mComWeights.get(1));
        setViewWeight(mTvWeightTitle, mComWeights.get(2));
        setViewWeight(mTvPriceTitle, mComWeights.get(3));
        setViewWeight(mTvPrice2Title, mComWeights.get(4));
        setViewWeight(mTvLinePriceTitle, mComWeights.get(5));
        mAdapter.notifyViewChanged(mComWeights);
    }

    /**
     * The cast holds because every title was added to a LinearLayout in createHeadLayout.
     */
    private void setViewWeight(View view, int weight) {
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) view.getLayoutParams();
        param.width = weight;
        view.setLayoutParams(param);
    }

    public void setOnEditChange(OnEditChange listener) {
        mListener = listener;
    }

    /**
     * Clears the sort state and shows the default icons on both titles. The current row order
     * stays as it is.
     */
    public void resetDrawable() {
        orderType = 0;
        mOrder = null;
        setDrawable(0);
    }

    /**
     * The ratio title sorts by weight (orderType 1) and the price title sorts by price (orderType
     * 2).
     */
    private void setDrawable(int type) {
        // The asc or desc icon is shown only when an order is set and type matches this title.
        // Otherwise the default icon is shown.
        Drawable ratioDrawable = ContextCompat.getDrawable(context, TextUtils.isEmpty(mOrder) || type != 1 ? R.mipmap.ic_order_default : "asc".equals(mOrder) ? R.mipmap.ic_order_asc : R.mipmap.ic_order_desc);
        ratioDrawable.setBounds(0, 0, ratioDrawable.getMinimumWidth(), ratioDrawable.getMinimumHeight());
        mTvWeightRatio.setCompoundDrawables(null, null, ratioDrawable, null);
        mTvWeightRatio.setOnClickListener(v -> {
            // Clicking starts at "asc" if the other column was last sorted or no order is set.
            // Otherwise it toggles. For example, three clicks on this title give asc, desc, asc,
            // and a later click on price starts again at asc.
            if (orderType == 2 || ObjUtil.isEmpty(mOrder)) {
                mOrder = "asc";
            } else if ("asc".equals(mOrder)) {
                mOrder = "desc";
            } else if ("desc".equals(mOrder)) {
                mOrder = "asc";
            }
            this.orderType = 1;
            orderList();
        });
        Drawable priceDrawable = ContextCompat.getDrawable(context, TextUtils.isEmpty(mOrder) || type != 2 ? R.mipmap.ic_order_default : "asc".equals(mOrder) ? R.mipmap.ic_order_asc : R.mipmap.ic_order_desc);
        priceDrawable.setBounds(0, 0, priceDrawable.getMinimumWidth(), priceDrawable.getMinimumHeight());
        mTvPriceTitle.setCompoundDrawables(null, null, priceDrawable, null);
        mTvPriceTitle.setOnClickListener(v -> {
            // Same toggle as the ratio title, with orderType 1 as the case that restarts at "asc".
            if (orderType == 1 || ObjUtil.isEmpty(mOrder)) {
                mOrder = "asc";
            } else if ("asc".equals(mOrder)) {
                mOrder = "desc";
            } else if ("desc".equals(mOrder)) {
                mOrder = "asc";
            }
            this.orderType = 2;
            orderList();
        });
    }

    /**
     * Sorts the rows by weight or price in place and then rebuilds the whole table.
     */
    private void orderList() {
        mList.forEach(pieceAddBean -> {
            // A weight or price that ObjUtil counts as empty is set to "" before sorting.
            if (ObjUtil.isEmpty(pieceAddBean.getWeight())) {
                pieceAddBean.setWeight("");
            }
            if (ObjUtil.isEmpty(pieceAddBean.getPrice())) {
                pieceAddBean.setPrice("");
            }
        });

        if (orderType == 1) {
            if ("asc".equals(mOrder)) {
                // The list given to setData is sorted in place, so its holder sees the new order.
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
        // Sorting leaves delete mode. The rebuild then shows the index, price and line-price or
        // price2 titles again, and setDrawable reattaches the click handlers to the new titles.
        isDeleteMode = false;
        initView();
        setDrawable(orderType);
    }

    /**
     * Each row's ratio is its weight times 100 divided by the sum of all non-empty weights,
     * rounded half-up to one decimal. For example, weights 1 and 3 give a total of 4 and ratios
     * "25.0" and "75.0".
     */
    public void calWeightRatio() {
        try {
            BigDecimal total = BigDecimal.ZERO;
            for (PieceAddBean bean : mAdapter.getData()) {
                if (ObjUtil.isNotEmpty(bean.getWeight())) {
                    total = total.add(new BigDecimal(bean.getWeight()));
                }
            }
            for (PieceAddBean bean : mAdapter.getData()) {
                if (ObjUtil.isNotEmpty(bean.getWeight())) {
                    try {
                        // If the total is 0, the divide throws, and this row's ratio is set to
                        // null.
                        String ratio = new BigDecimal(bean.getWeight()).multiply(new BigDecimal(100)).divide(total, 1, BigDecimal.ROUND_HALF_UP).toString();
                        bean.setWeight_ratio(ratio);
                    } catch (Exception e) {
                        e.printStackTrace();
                        bean.setWeight_ratio(null);
                    }
                } else {
                    bean.setWeight_ratio(null);
                }
            }
        } catch (Exception e) {
            // A weight that BigDecimal cannot parse in the summing loop reaches here before any
            // ratio is written, so all earlier ratios stay as they were.
            e.printStackTrace();
        }
    }
}
