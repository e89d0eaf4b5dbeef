/*
 * Shows offer records as a table: a "序号" cell on the left stays in place, while six column titles
 * and the list rows scroll sideways together. The constructors build nothing. The first setNewData
 * measures each column from the records with NumberUtil, then builds a header strip and a
 * RecyclerView whose QuickOfferRecordAdapter gets the same widths. A horizontal drag past the
 * trigger distance is taken from the children in onInterceptTouchEvent. onTouchEvent then turns it
 * into one scroll offset, applies it to the header strip and to every view in the adapter's move
 * list, and hands it to the adapter on release.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.QuickOfferRecordAdapter;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.utils.DensityUtils;
import com.melterio.calculator.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

public class QuickOfferRecordRecyclerView extends RelativeLayout{

    /**
     * Created in createMoveRecyclerView, so it is null until the first setNewData; scrollToEnd
     * uses it directly.
     */
    private RecyclerView mRecyclerView;

    /**
     * 滑动buttontitle控件
     **/
    private LinearLayout mRightTitleLayout;
    /**
     * The list object last given to setNewData; addData and removeData change this object in
     * place.
     */
    private List<OfferBean> mList;
    private QuickOfferRecordAdapter mAdapter;
    private OnEditChange mListener;

    public void setOnEditChange(OnEditChange listener) {
        mListener = listener;
    }

    public interface OnEditChange {
        void onEditChange();
    }


    /**
     * 手指x坐标
     */
    private float mStartX = 0;
    /**
     * 滑动矩离
     **/
    private int mMoveOffsetX = 0;
    /**
     * 限制滑动的范围
     **/
    private int mFixX = 0;


    /**
     * Titles by column index; title i gets width mRightTitleWidthList[i] in createHeadLayout.
     */
    private String mRightTitleList[] = new String[]{"日期", "商品名称", "原价", "换算价格", "当时汇率", "计算公式"};
    /**
     * Pixel widths of the six scrolling columns, filled by getComWeights; it is null before that,
     * so createHeadLayout and rightTitleTotalWidth must not run earlier.
     */
    private int[] mRightTitleWidthList = null;
    /**
     * The same widths as a list, passed with the records to QuickOfferRecordAdapter.
     */
    private List<Integer> mComWeights;

    /***哪些列是需要同时滑动的***/
    private ArrayList<View> mMoveViewList = new ArrayList<View>();
    /**
     * 右边title展示完的宽度
     ***/
    private int mRightTotalWidth = 0;
    /**
     * Converted with DensityUtils.dipToPixels for the left cell, which sits outside
     * mRightTitleLayout and so never scrolls.
     */
    private int mLeftViewWidth = 55;// 单位dp
    /**
     * 触发移动的距离
     **/
    private int mTriggerMoveDis = 30;

    private TextView mTvProductTitle;
    private TextView mTvRate;
    private TextView mTvPriceTitle;
    private TextView mTvRatPriceTitle;
    private TextView mTvFormula;
    private TextView mTvDate;
    private Context context;

    public QuickOfferRecordRecyclerView(Context context) {
        this(context, null);
    }

    public QuickOfferRecordRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only keeps the context; building waits for setNewData because the column widths come from
     * the data.
     */
    public QuickOfferRecordRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context=context;
    }

    // 初始化视图
    private void initView() {
        // Clears any existing children so the header and list become the only content.
        removeAllViews();
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(createHeadLayout());
        contentLayout.addView(createMoveRecyclerView());
        LayoutParams contentLayoutLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentLayout, contentLayoutLp);
    }

    /**
     * 创建头部区域
     **/
    private View createHeadLayout()
    {
        LinearLayout headLayout = new LinearLayout(getContext());
        // Only this strip is scrolled in onTouchEvent; the left cell goes straight into headLayout
        // and stays fixed while the titles move.
        mRightTitleLayout = new LinearLayout(getContext());
        LinearLayout leftTitle =  new LinearLayout(getContext());
        addListHeaderTextView("序号", DensityUtils.dipToPixels(context,mLeftViewWidth),leftTitle);
        leftTitle.setGravity(Gravity.CENTER);
        headLayout.addView(leftTitle);
        // Reads mRightTitleWidthList, so getComWeights must have run before this.
        mTvDate = addListHeaderTextView(mRightTitleList[0], mRightTitleWidthList[0], mRightTitleLayout);
        mTvProductTitle = addListHeaderTextView(mRightTitleList[1], mRightTitleWidthList[1], mRightTitleLayout);
        mTvPriceTitle = addListHeaderTextView(mRightTitleList[2], mRightTitleWidthList[2], mRightTitleLayout);
        mTvRatPriceTitle = addListHeaderTextView(mRightTitleList[3], mRightTitleWidthList[3], mRightTitleLayout);
        mTvRate = addListHeaderTextView(mRightTitleList[4], mRightTitleWidthList[4], mRightTitleLayout);
        mTvFormula=addListHeaderTextView(mRightTitleList[5], mRightTitleWidthList[5], mRightTitleLayout);
        headLayout.addView(mRightTitleLayout);

        return headLayout;
    }


    /**
     * 创建可以移动的recyclerview
     **/
    private View createMoveRecyclerView()
    {
        RelativeLayout moveLayout = new RelativeLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager manager=new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // A non-null mAdapter is what lets setNewData tell its first call from later ones.
        mAdapter = new QuickOfferRecordAdapter(context,mList,mComWeights);
        mRecyclerView.setAdapter(mAdapter);
        // Takes the adapter's own list once; onTouchEvent scrolls every view it holds.
        mMoveViewList = mAdapter.getMoveViewList();
        LayoutParams recyclerViewlp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        moveLayout.addView(mRecyclerView, recyclerViewlp);
        return moveLayout;
    }

    /**
     * listview头部单元格
     **/
    private TextView addListHeaderTextView(String text, int weight,LinearLayout layout)
    {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.color_f1f6ff));
        textView.setTextColor(getResources().getColor(R.color.color_12));
        textView.setTextSize(14);
        // Only the "序号" cell gets its own background drawable; the other titles share one.
        textView.setBackgroundResource("序号".equals(text) ? R.drawable.bg_solid_gray2 : R.drawable.bg_solid_gray_t_r_b2);
        // The weight argument goes to addView(view, width, height) as a pixel width, with a height
        // of 35 converted by DensityUtils.
        layout.addView(textView, weight,DensityUtils.dipToPixels(35));
        return textView;
    }


    /**
     * 事件拦截
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // DOWN only records the start X and lets the event go on, so rows still get taps. Once a
        // MOVE is more than mTriggerMoveDis pixels sideways from it, returning true takes the
        // gesture, and later events go to onTouchEvent. Drags with less horizontal travel stay
        // with the RecyclerView.
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if ((int) Math.abs(ev.getX() - mStartX) > mTriggerMoveDis)
                {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Widest scroll target: the six column widths plus six times 10 dp. With widths 100, 150, 80,
     * 90, 120 and 200 px and 10 dp = 20 px, the total is 740 + 120 = 860. It overwrites
     * mRightTotalWidth on each call.
     */
    private int rightTitleTotalWidth()
    {
        mRightTotalWidth = 0;
        for (int i = 0; i < mRightTitleWidthList.length; i++)
        {
            mRightTotalWidth += mRightTitleWidthList[i];
        }
        //+button宽度
        mRightTotalWidth += DensityUtils.dipToPixels(10)*6;
        return mRightTotalWidth;
    }

    /***
     * 事件
     ***/
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Before the first setNewData there is no header or adapter to move.
        if (mAdapter == null)
        {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction())
        {
            // Returning true on DOWN keeps this view as the target for the following MOVE and UP
            // events when no child took the touch.
            case MotionEvent.ACTION_DOWN://手指触摸
                return true;
            case MotionEvent.ACTION_UP://手指离开
                // The offset at release becomes the base of the next drag, so a new drag continues
                // from where the columns were left.
                mFixX = mMoveOffsetX;
                mAdapter.setFixX(mFixX);
                break;
            case MotionEvent.ACTION_MOVE://手指移动
                int movex = (int) Math.abs(ev.getX() - mStartX);
                if (movex > mTriggerMoveDis)
                {
                    // Dragging left makes the offset grow: start 400, finger at 300 and saved base
                    // 50 give 400 - 300 + 50 = 150.
                    mMoveOffsetX = (int)(mStartX - ev.getX() + mFixX);
                    if (mMoveOffsetX < 0)
                    {
                        mMoveOffsetX = 0;
                    } else
                    {
                        // With a strip width of 500 and a total of 860, an offset of 400 would
                        // reach 900, so it is cut to 360 and the last column ends at the strip's
                        // right edge.
                        if((mRightTitleLayout.getWidth()+mMoveOffsetX)>rightTitleTotalWidth())
                        {
                            mMoveOffsetX=rightTitleTotalWidth()-mRightTitleLayout.getWidth();
                        }
                    }
                    // The header and each moving row view get the same offset, so their columns
                    // stay in line.
                    mRightTitleLayout.scrollTo(mMoveOffsetX, 0);
                    if (mMoveViewList != null)
                    {
                        for (int i = 0; i < mMoveViewList.size(); i++)
                        {
                            mMoveViewList.get(i).scrollTo(mMoveOffsetX, 0);
                        }
                    }
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    //计算列宽
    private void getComWeights(){
        // Each column's text is measured with NumberUtil.getMaxTextWidth at the sp_14 size over
        // every record. The result is then raised to at least the no-argument
        // NumberUtil.getMaxTextWidth().
        mComWeights = new ArrayList<Integer>();
        List<String> listTime = new ArrayList<String>();
        List<String> listProduct = new ArrayList<String>();
        List<String> listPrice = new ArrayList<String>();
        List<String> listQuotation = new ArrayList<String>();
        List<String> listRate = new ArrayList<String>();
        List<String> listFormula = new ArrayList<String>();
        for (OfferBean bean : mList) {
            // The creation time is cut from yyyy-MM-dd HH:mm:ss to yyyy-MM-dd before measuring, so
            // only the day part counts toward the width.
            String time = MyDateUtils.getStringDate2StringFormat(bean.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            listTime.add(time);
            listProduct.add(bean.getSingle_product());
            listPrice.add(bean.getSingle_price());
            listQuotation.add(bean.getSingle_exchange());
            // The rate column measures the name and the value joined by "-".
            listRate.add(bean.getExchange_rate_name() + "-" + bean.getExchange_rate_value());
            listFormula.add(bean.getFormula_text());
        }

        int minTimeW = NumberUtil.getMaxTextWidth(listTime, getResources().getDimension(R.dimen.sp_14));
        int minProductW = NumberUtil.getMaxTextWidth(listProduct, getResources().getDimension(R.dimen.sp_14));
        int minPriceW = NumberUtil.getMaxTextWidth(listPrice, getResources().getDimension(R.dimen.sp_14));
        int minQuotationW = NumberUtil.getMaxTextWidth(listQuotation,getResources().getDimension(R.dimen.sp_14));
        int minRateW = NumberUtil.getMaxTextWidth(listRate,getResources().getDimension(R.dimen.sp_14));
        int minFormulaW = NumberUtil.getMaxTextWidth(listFormula, getResources().getDimension(R.dimen.sp_14));

        mComWeights.add(Math.max(minTimeW,NumberUtil.getMaxTextWidth()));
        // The product column takes the no-argument width plus 90 px.
        mComWeights.add(NumberUtil.getMaxTextWidth()+90);
        mComWeights.add(Math.max(minPriceW,NumberUtil.getMaxTextWidth()));
        mComWeights.add(Math.max(minQuotationW,NumberUtil.getMaxTextWidth()));
        mComWeights.add(Math.max(minRateW,NumberUtil.getMaxTextWidth()));
        mComWeights.add(Math.max(minFormulaW,NumberUtil.getMaxTextWidth()));

        // The six widths are copied in mRightTitleList order into the array that the header and
        // rightTitleTotalWidth read.
        mRightTitleWidthList = new int[6];
        for (int i = 0; i < 6; i++)
        {
            mRightTitleWidthList[i] = mComWeights.get(i);
        }
    }

    //得到全部
    public List<OfferBean> getData(){
        // The empty list is new on each call, so adding to it changes nothing shown.
        return mAdapter == null ? new ArrayList<>() : mAdapter.getData();
    }

    //删除
    public void remove(int i){
        // Removes by position from the adapter's data and redraws all rows; i must be a valid
        // index.
        mAdapter.getData().remove(i);
        mAdapter.notifyDataSetChanged();
    }

    //滚动到底部
    public void scrollToEnd(){
        // Scrolls to the adapter's last position.
        mRecyclerView.scrollToPosition(mAdapter.getData().size()-1);
    }

    /**
     * The first call measures column widths and builds the views. Later calls only pass the list
     * to the adapter, so column widths stay as measured for the first list. The other public
     * methods use mAdapter and need this to have run once; only getData (empty), setDeleteMode
     * and setAllCheck (no-ops) also work before it, as the screen calls them before its first
     * list has come.
     */
    public void setNewData(List<OfferBean> list) {
        mList=list;
        if(mAdapter==null){
            getComWeights();
            initView();
        } else {
            mAdapter.setNewData(list);
        }
    }

    //添加
    public void addData(List<OfferBean> list) {
        // Appends to mList in place and redraws every row; widths are not measured again, so
        // longer text keeps the first list's column widths.
        mList.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public List<OfferBean> getSelect(){
        // Returns whatever the adapter reports as selected.
        return mAdapter.getSelect();
    }

    public void removeData(List<OfferBean> list){
        // removeAll matches records by OfferBean.equals, so every record equal to one in list is
        // removed.
        mList.removeAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void setDeleteMode(boolean state){
        if (mAdapter != null) mAdapter.setDeleteMode(state);
    }

    public void setAllCheck(boolean state){
        if (mAdapter != null) mAdapter.setAllCheck(state);
    }

    public static void setMargins(View v, int l, int t, int r, int b) {
        // Only views whose layout params carry margins change; requestLayout makes the new margins
        // take effect.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
}
