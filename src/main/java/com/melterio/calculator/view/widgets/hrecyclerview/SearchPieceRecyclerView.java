/*
 * Shows piece search results as a table: a "序号" cell on the left stays fixed, while five titles
 * scroll sideways together with the rows. Each setData measures the columns from the new list and
 * decides whether the "单价2" column is shown. It then rebuilds the header strip and a RecyclerView
 * with a SearchPieceResultAdapter from scratch. Horizontal drags past the trigger distance are
 * taken in onInterceptTouchEvent and applied in onTouchEvent as one offset to the header strip and
 * to every view in the adapter's move list; on release the offset goes to the adapter. The price
 * title shows an icon for the sort order passed to setData.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.SearchPieceResultAdapter;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.utils.DensityUtils;
import com.melterio.calculator.utils.NumberUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchPieceRecyclerView extends RelativeLayout{

    private RecyclerView mRecyclerView;

    /**
     * 滑动buttontitle控件
     **/
    private LinearLayout mRightTitleLayout;
    /**
     * Set by setData before checkPrice2 and getComWeights walk it.
     */
    private List<PieceBean> mList;
    private SearchPieceResultAdapter mAdapter;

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
     * Titles by column index; index 3 is the one hidden when isShowPrice2 is false.
     */
    private String mRightTitleList[] = new String[]{"件套名称", "商品名称", "单价", "单价2", "日期"};
    /**
     * Pixel widths by column, rebuilt on each setData; createHeadLayout and rightTitleTotalWidth
     * read it, so they run only after getComWeights.
     */
    private int[] mRightTitleWidthList = null;
    private List<Integer> mComWeights;

    /***哪些列是需要同时滑动的***/
    private ArrayList<View> mMoveViewList = new ArrayList<View>();
    /**
     * 右边title展示完的宽度
     ***/
    private int mRightTotalWidth = 0;
    /**
     * Converted to pixels for the fixed left cell, which stays outside the scrolling strip.
     */
    private int mLeftViewWidth = 35;// 单位dp
    /**
     * 触发移动的距离
     **/
    private int mTriggerMoveDis = 30;

    private TextView mTvProductTitle;
    private TextView mTvPrice2Title;
    private TextView mTvPriceTitle;
    private TextView mDateTitle;
    private TextView mTvTaskTitle;
    private TextView mTvLeftTitle;
    private Context context;
    /**
     * Set by checkPrice2 on each setData. It hides the header title, is passed to the adapter, and
     * makes rightTitleTotalWidth leave that column out.
     */
    private boolean isShowPrice2;
    /**
     * Sort order from setData: "asc" picks the ascending icon, empty or null picks the default
     * icon, and any other value picks the descending icon.
     */
    private String mOrder;


    public SearchPieceRecyclerView(Context context) {
        this(context, null);
    }

    public SearchPieceRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchPieceRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only keeps the context; nothing is built until setData.
        this.context=context;
    }

    /**
     * False until the first initView; onTouchEvent checks it because the header and mAdapter do
     * not exist before then.
     */
    private boolean isInit;
    // 初始化视图
    private void initView() {
        // Each setData replaces the whole header and list, so the old children go first.
        removeAllViews();
        // The new header and rows start at the first column, and so does the next drag.
        mFixX = mMoveOffsetX = 0;
        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(createHeadLayout());
        contentLayout.addView(createMoveRecyclerView());
        LayoutParams contentLayoutLp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(contentLayout, contentLayoutLp);
        isInit = true;
    }

    /**
     * 创建头部区域
     **/
    private View createHeadLayout()
    {
        LinearLayout headLayout = new LinearLayout(getContext());
        LinearLayout leftTitle =  new LinearLayout(getContext());
        mTvLeftTitle = addListHeaderTextView("序号", DensityUtils.dipToPixels(context,mLeftViewWidth),leftTitle);

        leftTitle.setGravity(Gravity.CENTER);
        // The left cell is pinned at 35 by 25 dp at index 0 of headLayout, outside
        // mRightTitleLayout, so it never scrolls.
        headLayout.addView(leftTitle,0,
                new ViewGroup.LayoutParams(DensityUtils.dipToPixels(context,mLeftViewWidth),
                        DensityUtils.dipToPixels(context,25)));
        mRightTitleLayout =  new LinearLayout(getContext());
        // Reads mRightTitleWidthList, so getComWeights must have run first.
        mTvTaskTitle = addListHeaderTextView(mRightTitleList[0], mRightTitleWidthList[0], mRightTitleLayout);
        mTvProductTitle = addListHeaderTextView(mRightTitleList[1], mRightTitleWidthList[1], mRightTitleLayout);
        mTvPriceTitle = addListHeaderTextView(mRightTitleList[2], mRightTitleWidthList[2], mRightTitleLayout);
        mTvPrice2Title = addListHeaderTextView(mRightTitleList[3], mRightTitleWidthList[3], mRightTitleLayout);
        mDateTitle = addListHeaderTextView(mRightTitleList[4], mRightTitleWidthList[4], mRightTitleLayout);
        // GONE rather than INVISIBLE, so the hidden title takes no width and the later titles
        // close up, in step with rightTitleTotalWidth.
        mTvPrice2Title.setVisibility(isShowPrice2?VISIBLE:GONE);
        // Runs after the titles exist because it sets the icon and click on mTvPriceTitle.
        setDrawable();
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
        // The adapter gets the same widths and isShowPrice2 as the header.
        mAdapter = new SearchPieceResultAdapter(context,mList,mComWeights,isShowPrice2);
        mRecyclerView.setAdapter(mAdapter);
        // onTouchEvent scrolls every view in this adapter-owned list.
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
        textView.setTextColor(getResources().getColor(R.color.color_333));
        textView.setGravity(Gravity.CENTER);
        // Bold is drawn by the paint, with no bold typeface.
        textView.getPaint().setFakeBoldText(true);
        textView.setBackgroundResource("序号".equals(text) ? R.drawable.bg_solid_gray : R.drawable.bg_solid_gray_t_r_b);
        // The weight argument is used as a pixel width; the height is 25 dp.
        layout.addView(textView, weight,DensityUtils.dipToPixels(context,25));
        return textView;
    }


    /**
     * 事件拦截
     **/
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        // DOWN records the start X and passes on; a MOVE more than mTriggerMoveDis pixels sideways
        // from it takes the gesture for onTouchEvent.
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
     * With widths 120, 200, 80, 80 and 110 px and "单价2" hidden, the total is 120 + 200 + 80 + 110
     * = 510.
     */
    private int rightTitleTotalWidth()
    {
        mRightTotalWidth = 0;
        for (int i = 0; i < mRightTitleWidthList.length; i++)
        {
            // The hidden "单价2" column (index 3) takes no room.
            if (i != 3 || isShowPrice2)
            {
                mRightTotalWidth += mRightTitleWidthList[i];
            }
        }
        return mRightTotalWidth;
    }

    /***
     * 事件
     ***/
    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        // Before setData there is no header or adapter to move.
        if (!isInit)
        {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN://手指触摸
                // Returning true keeps this view as the target for the MOVE and UP events that
                // follow.
                return true;
            case MotionEvent.ACTION_UP://手指离开
                // The release offset becomes the base of the next drag and is passed to the
                // adapter.
                mFixX = mMoveOffsetX;
                mAdapter.setFixX(mFixX);
                break;
            case MotionEvent.ACTION_MOVE://手指移动
                int movex = (int) Math.abs(ev.getX() - mStartX);
                if (movex > mTriggerMoveDis)
                {
                    // Start 400, finger at 300 and saved base 50 give an offset of 150; dragging
                    // right lowers it.
                    mMoveOffsetX = (int)(mStartX - ev.getX() + mFixX);
                    if (mMoveOffsetX < 0)
                    {
                        mMoveOffsetX = 0;
                    } else
                    {
                        // The offset is clamped to the range 0 to the sum of shown column widths
                        // minus visible header width, and to 0 when all columns fit.
                        if((mRightTitleLayout.getWidth()+mMoveOffsetX)>rightTitleTotalWidth())
                        {
                            // Strip 400 and total 510: an offset of 150 would reach 550, so it
                            // becomes 110. With a total of 350 it becomes 0.
                            mMoveOffsetX=Math.max(0,rightTitleTotalWidth()-mRightTitleLayout.getWidth());
                        }
                    }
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

    public void setData(List<PieceBean> data,String order){
        mList=data;
        mOrder = order;
        // Order matters: the header and adapter built in initView read isShowPrice2, and
        // createHeadLayout reads the widths from getComWeights.
        isShowPrice2 = checkPrice2();
        getComWeights();
        initView();
    }

    private boolean checkPrice2(){
        // Returns at the first record with a valid price2; an empty list gives false and hides the
        // column.
        for (PieceBean bean:mList) {
            if(NumberUtil.isValidPrice(bean.getPrice2())){
                return true;
            }
        }
        return false;
    }

    //计算列宽
    private void getComWeights(){
        // Each column's text is measured at the sp_14 size with NumberUtil.getMaxTextWidth over
        // every record.
        mComWeights = new ArrayList<Integer>();
        List<String> listOrder = new ArrayList<>();
        List<String> listProduct = new ArrayList<>();
        List<String> listPrice = new ArrayList<>();
        List<String> listPrice2 = new ArrayList<>();
        List<String> listTime = new ArrayList<>();
        for (PieceBean bean : mList) {
            // Only the yyyy-MM-dd part of the creation time is measured.
            String time = MyDateUtils.getStringDate2StringFormat(bean.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            listOrder.add(bean.getTitle());
            listProduct.add(bean.getProduct());
            listPrice.add(bean.getPrice());
            listPrice2.add(bean.getPrice2());
            listTime.add(time);
        }

        int minOrderW = NumberUtil.getMaxTextWidth(listOrder, getResources().getDimension(R.dimen.sp_14));
        int minProductW = NumberUtil.getMaxTextWidth(listProduct, getResources().getDimension(R.dimen.sp_14));
        int minPriceW = NumberUtil.getMaxTextWidth(listPrice, getResources().getDimension(R.dimen.sp_14));
        int minPrice2W = NumberUtil.getMaxTextWidth(listPrice2, getResources().getDimension(R.dimen.sp_14));
        int minTimeW = NumberUtil.getMaxTextWidth(listTime,getResources().getDimension(R.dimen.sp_14));
        // The product width is capped by getMaxTextWidth8() and then raised to at least
        // getMinTextWidth(). With a cap of 240 and a minimum of 80, a measured 300 gives 240 and a
        // measured 50 gives 80.
        int productW = NumberUtil.getMaxTextWidth8();
        productW = (minProductW>productW?productW:minProductW);

        // The other columns are the measured width or getMinTextWidth(), whichever is larger.
        mComWeights.add(Math.max(minOrderW,NumberUtil.getMinTextWidth()));
        mComWeights.add(Math.max(productW,NumberUtil.getMinTextWidth()));
        mComWeights.add(Math.max(minPriceW,NumberUtil.getMinTextWidth()));
        // The price2 width is kept even when the column is hidden, so indexes stay 0 to 4 and
        // rightTitleTotalWidth skips index 3.
        mComWeights.add(Math.max(minPrice2W,NumberUtil.getMinTextWidth()));
        mComWeights.add(Math.max(minTimeW,NumberUtil.getMinTextWidth()));


        mRightTitleWidthList = new int[5];
        for (int i = 0; i < 5; i++)
        {
            mRightTitleWidthList[i] = mComWeights.get(i);
        }
    }

    private void setDrawable() {
        // "asc" is compared case-sensitively.
        Drawable drawable = ContextCompat.getDrawable(context, TextUtils.isEmpty(mOrder) ? R.mipmap.ic_order_default : "asc".equals(mOrder) ? R.mipmap.ic_order_asc : R.mipmap.ic_order_desc);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set here to
        // its minimum size first.
        drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        mTvPriceTitle.setCompoundDrawables(null,null,drawable,null);
        // A header click only posts TYPE_ON_SEARCH_RESULT_ORDER_CLICKED. This view never reorders
        // rows itself, and a new order arrives through setData.
        mTvPriceTitle.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_RESULT_ORDER_CLICKED)));
    }
}
