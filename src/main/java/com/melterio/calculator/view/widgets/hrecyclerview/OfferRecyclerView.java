/*
 * A horizontally scrollable three-column table widget with a fixed "序号" index header on the left
 * and rows from OfferRecycleAdapter. setData measures each column's width from the product, price
 * and exchange-price text of every bean, then rebuilds the header and list with those widths.
 * Horizontal drags past the trigger distance are taken from the child views and become a clamped
 * offset. The offset is applied to the right header and to each view in the adapter's move list.
 * When the adapter calls notifyChanged, the widths are measured again from the adapter's current
 * data and pushed to the three header titles and the adapter, while edit events go to the
 * OnEditChange listener.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.OfferRecycleAdapter;
import com.melterio.calculator.dto.OfferAddBean;
import com.melterio.calculator.utils.DensityUtils;
import com.melterio.calculator.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class OfferRecyclerView extends RelativeLayout {
    private Context context;
    private RecyclerView mRecyclerView;/* RecyclerView  */
    private TextView mTvProductTitle;
    private TextView mTvPriceTitle;
    private TextView mTvRatPriceTitle;

    private float mStartX = 0;/* 开始触摸时的X坐标 */
    private int mMoveOffsetX = 0;/* RightTitleLayout 的移动大小 */
    private int mFixX = 0;/* 修正后 MoveOffsetX */
    private List<Integer> mComWeights;//商品采购报价的每个组件的长度
    /**
     * Passed unchanged to the adapter when it is built.
     */
    private boolean isNewCreate;
    private String mRate;
    private String mFormula;
    private OfferRecycleAdapter mAdapter;//滚动内容

    /**
     * Indexes 0 to 2 match the column order of mComWeights.
     */
    private String[] mRightTitleList = {"商品名称", "原价", "换算价格"};/* 右边的标题 */

    /**
     * Null until setData runs getComWeights; createHeadLayout and rightTitleTotalWidth both index
     * it.
     */
    private int mRightTitleWidthList[] = null;/* 右边标题长度集合 */

    private ArrayList<View> mMoveViewList = new ArrayList<View>();/*
																	 * 需要滑动的 View 集合(在Adapter中添加View)
																	 */

    private int mRightTotalWidth = 0; // 右边标题中所有标题的宽度
    /**
     * In dp, converted to pixels when the left header is built.
     */
    private int mLeftViewWidth = 35;// 左边标题的宽度

    private int mTriggerMoveDis = 30;
    private List<OfferAddBean>mList;
    private LinearLayout mRightTitleLayout;/* 右边标题 */
    private OnEditChange mListener;

    public OfferRecyclerView(Context context) {
        this(context, null);
    }

    public OfferRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfferRecyclerView(Context context, AttributeSet attrs,
                             int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    /* 初始化界面元素 */
    private void initView() {
        // setData may run more than once, so the old header and list are cleared first to keep
        // them from stacking.
        removeAllViews();
        LinearLayout verticalLayout = new LinearLayout(getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);
        verticalLayout.addView(createHeadLayout());
        verticalLayout.addView(createMoveRecyclerView());
        this.addView(verticalLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }


    /**
     * 创建标题栏
     */
    private View createHeadLayout() {
        LinearLayout headLayout = new LinearLayout(getContext());
        /* 右边标题 */
        mRightTitleLayout = new LinearLayout(getContext());
        /* 左边索引 */
        LinearLayout leftLayout = new LinearLayout(getContext());
        // The index header sits outside mRightTitleLayout, so drags never move it.
        addListHeaderTextView("序号", DensityUtils.dipToPixels(context,mLeftViewWidth), leftLayout);
        leftLayout.setGravity(Gravity.CENTER);
        headLayout.addView(leftLayout);
        // The three title views are kept so reSetWeight can resize them later.
        mTvProductTitle = addListHeaderTextView(mRightTitleList[0], mRightTitleWidthList[0], mRightTitleLayout);
        mTvPriceTitle = addListHeaderTextView(mRightTitleList[1], mRightTitleWidthList[1], mRightTitleLayout);
        mTvRatPriceTitle = addListHeaderTextView(mRightTitleList[2], mRightTitleWidthList[2], mRightTitleLayout);

        headLayout.addView(mRightTitleLayout);
        return headLayout;
    }


    /**
     * 创建可滑动的列表内容
     */
    private View createMoveRecyclerView() {
        RelativeLayout contentView = new RelativeLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager layoutmanager = new LinearLayoutManager(context);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutmanager);
        mAdapter = new OfferRecycleAdapter(context,mList, mComWeights,isNewCreate);
        mAdapter.setFormula(mFormula);
        mAdapter.setRate(mRate);
        mRecyclerView.setAdapter(mAdapter);
        // Two callbacks: row edits go to the outer listener, and notifyChanged makes the widths be
        // measured again.
        mAdapter.setChangedListener(new OfferRecycleAdapter.ChangedListener() {
            @Override
            public void onEditChange() {
                if(mListener!=null){
                    mListener.onEditChange();
                }
            }

            @Override
            public void notifyChanged() {
                reSetWeight();
            }
        });
        mMoveViewList = mAdapter.getMoveViewList();
        /* 可以滑动的内容 */
        contentView.addView(mRecyclerView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return contentView;
    }
    /**
     * createHeadLayout填充View
     *
     * @param title
     * @param width
     * @param layout
     * @return
     */
    private TextView addListHeaderTextView(String title, int width, LinearLayout layout) {
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.color_66));
        tv.setTextSize(14);
        // The width,height overload gives LinearLayout.LayoutParams, which are margin params, so
        // setMargins below takes effect and setViewWeight's cast holds.
        layout.addView(tv, width, DensityUtils.dipToPixels(25));
        setMargins(tv, DensityUtils.dipToPixels(1),
                DensityUtils.dipToPixels(1), DensityUtils.dipToPixels(1), DensityUtils
                        .dipToPixels(1));
        return tv;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // DOWN only records the start so taps reach the rows; a MOVE past the threshold takes over
        // the gesture.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                int offset_x = (int) Math.abs(ev.getX() - mStartX);
                return offset_x > mTriggerMoveDis;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /* 右边标题所有标题的总长度 */
    private int rightTitleTotalWidth() {
        // Reset before summing so that repeated calls during a drag do not add up.
        mRightTotalWidth = 0;
        for (int i = 0; i < mRightTitleWidthList.length; i++) {
            mRightTotalWidth += mRightTitleWidthList[i];
        }
        // The 1dp margin on each side of the three titles. The fourth width entry is always 0.
        // Example: widths 200, 120 and 150 with 1dp = 3px give 470 + 18 = 488.
        mRightTotalWidth=mRightTotalWidth+DensityUtils.dipToPixels(1)*6;
        return mRightTotalWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Before setData there is no header or adapter to move.
        if (mAdapter == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN keeps MOVE and UP coming here when no child consumed the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                int offset_x = (int) Math.abs(event.getX() - mStartX);/* 从开始位置离本次触摸事件的X距离 */
                if (offset_x > mTriggerMoveDis) {
                    // A leftward finger move increases the offset. Example: start 500, now 420,
                    // mFixX 100 gives 180.
                    mMoveOffsetX = (int) (mStartX - event.getX() + mFixX);
                    // Limits the offset to between 0 and total width minus visible width, and to
                    // 0 when all titles fit.
                    if (mMoveOffsetX < 0) {
                        mMoveOffsetX = 0;
                    } else if (mRightTitleLayout.getWidth() + mMoveOffsetX > rightTitleTotalWidth()) {
                        mMoveOffsetX = Math.max(0, rightTitleTotalWidth()
                                - mRightTitleLayout.getWidth());
                    }
                    mRightTitleLayout.scrollTo(mMoveOffsetX, 0);/* 从初始位置平移 MoveOffsetX 大小 */
                    if(mMoveViewList!=null){
                        for (int i = 0; i < mMoveViewList.size(); i++) {
                            mMoveViewList.get(i).scrollTo(mMoveOffsetX, 0);
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // Becomes the base for the next drag and is passed to the adapter.
                mFixX = mMoveOffsetX;/* 修正上一次最后移动大小值 */
                mAdapter.setFixX(mFixX);
                break;
        }
        return super.onTouchEvent(event);
    }

    public void setRate(String rate) {
        mRate = rate;
        if (mAdapter != null) {
            mAdapter.setRate(rate);
        }
    }

    public void setFormula(String formula) {
        mFormula = formula;
        if (mAdapter != null) {
            mAdapter.setFormula(formula);
        }
    }

    /**
     * Widths are measured before initView because createHeadLayout and the adapter constructor
     * both read them.
     */
    public void setData(List<OfferAddBean> mList, boolean isNewCreate) {
        this.mList = mList;
        this.isNewCreate = isNewCreate;
        getComWeights();
        initView();
    }

    /**
     * 根据列表内容计算各列宽度
    * */
    private void getComWeights(){
        // A new list each time, so a list obtained earlier from getComWeight is left unchanged and
        // does not show newer widths.
        mComWeights = new ArrayList<>();
        List<String>products = new ArrayList<>();
        List<String>prices = new ArrayList<>();
        List<String>exchangePrices= new ArrayList<>();
            // mList must not be null; each bean adds one entry to each of the three column lists.
            for(OfferAddBean bean : mList){
                products.add(bean.getProduct());
                prices.add(bean.getPrice());
                exchangePrices.add(bean.getExchange_price());
            }
            // Each column width is what NumberUtil.getMaxEditWidth returns for that column's texts
            // at the sp_14 text size.
            mComWeights.add(NumberUtil.getMaxEditWidth(products, getResources().getDimension(R.dimen.sp_14)));
            mComWeights.add(NumberUtil.getMaxEditWidth(prices, getResources().getDimension(R.dimen.sp_14)));
            mComWeights.add(NumberUtil.getMaxEditWidth(exchangePrices, getResources().getDimension(R.dimen.sp_14)));
        // Four slots, but only the first three are filled from the measured widths.
        mRightTitleWidthList = new int[4];
        for (int i = 0; i < 3; i++) {
            mRightTitleWidthList[i] = mComWeights.get(i);
        }
    }

    public List<OfferAddBean> getData() {
        return mAdapter.getData();
    }

    /**
     * 重新计算并更新各列宽度
     */
    private void reSetWeight() {
        // Measures from the adapter's data, so rows added or edited through the adapter are
        // counted.
        mList = mAdapter.getData();
        getComWeights();
        // The header titles get the same widths as the adapter's columns, so the two stay in line.
        setViewWeight(mTvProductTitle,mComWeights.get(0));
        setViewWeight(mTvPriceTitle,mComWeights.get(1));
        setViewWeight(mTvRatPriceTitle,mComWeights.get(2));
        mAdapter.notifyViewChanged(mComWeights);
    }

    private void setViewWeight(View view, int weight) {
        // The cast relies on the titles having been added to a LinearLayout.
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
        p.width = weight;
        // 1dp on each side, matching the 6dp that rightTitleTotalWidth adds for three titles.
        p.setMargins(DensityUtils.dipToPixels(1),
                DensityUtils.dipToPixels(1), DensityUtils.dipToPixels(1), DensityUtils
                        .dipToPixels(1));
        view.setLayoutParams(p);
    }

    /**
     * position must be within the data list, or List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        mAdapter.getData().remove(position);
        mAdapter.notifyDataSetChanged();
    }

    public void addData(OfferAddBean offerAddBean) {
        mAdapter.getData().add(offerAddBean);
        mAdapter.notifyDataSetChanged();
    }

    public void scrollToEnd() {
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
    }

    /**
     * Returns the list from the last measurement; a later measurement replaces the field with a
     * new list.
     */
    public List<Integer> getComWeight() {
        return mComWeights;
    }

    public interface OnEditChange{
        void onEditChange();
    }
    public void setOnEditChange(OnEditChange listener){
        mListener = listener;
    }

    /**
     * 设置 View 的外边距
     * @param left
     * @param top
     * @param right
     * @param bottom
     */
    public static void setMargins (View v, int left, int top, int right, int bottom) {
        if (v.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            v.requestLayout();
        }
    }

}
