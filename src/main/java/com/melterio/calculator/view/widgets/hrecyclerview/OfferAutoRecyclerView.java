/*
 * A horizontally scrollable table widget: a header row of thin spacer views above a vertical
 * RecyclerView whose rows come from OfferAutoRecycleAdapter. Horizontal drags longer than the
 * trigger distance are taken from the child views and turned into one scroll offset. That offset
 * is applied to the header and to every view in the adapter's move list, so the header and the
 * cells stay in line. setComWeight must come before setData, because setData rebuilds the whole
 * tree from the width list; rate and formula are stored and handed to each new adapter.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.adapter.OfferAutoRecycleAdapter;
import com.melterio.calculator.dto.OfferAutoAddBean;
import com.melterio.calculator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class OfferAutoRecyclerView extends RelativeLayout {
    private Context context;
    private RecyclerView mRecyclerView;/* RecyclerView  */

    /**
     * Written on ACTION_DOWN in onInterceptTouchEvent and read in onTouchEvent, so both handlers
     * measure a drag from the same point.
     */
    private float mStartX = 0;/* 开始触摸时的X坐标 */
    private int mMoveOffsetX = 0;/* RightTitleLayout 的移动大小 */
    /**
     * Offset where the last drag ended; a new drag adds to it, so scrolling resumes from where it
     * stopped.
     */
    private int mFixX = 0;/* 修正后 MoveOffsetX */
    private List<Integer> mComWeights;//商品采购报价的每个组件的长度
    private String mRate;
    private String mFormula;
    private OfferAutoRecycleAdapter mAdapter;//滚动内容

    /**
     * Replaced by the list the adapter returns each time the rows are rebuilt.
     */
    private ArrayList<View> mMoveViewList = new ArrayList<View>();/*
																	 * 需要滑动的 View 集合(在Adapter中添加View)
																	 */

    private int mRightTotalWidth = 0; // 右边标题中所有标题的宽度

    /**
     * In pixels; a movement of exactly 30 does not start a drag, 31 does.
     */
    private int mTriggerMoveDis = 30;
    /**
     * Count of header spacers made; mComWeights must hold at least this many entries.
     */
    private int mColumn;
    private List<OfferAutoAddBean>mList;
    private LinearLayout mRightTitleLayout;/* 右边标题 */
    private OnEditChange mListener;

    public OfferAutoRecyclerView(Context context) {
        this(context, null);
    }

    public OfferAutoRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfferAutoRecyclerView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;

    }

    /* 初始化界面元素 */
    private void initView() {
        // setData may be called again, and without this the old header and list would stay stacked
        // under the new ones.
        removeAllViews();
        // The new header and rows start at the first column, and so does the next drag.
        mFixX = mMoveOffsetX = 0;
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
        for (int i = 0; i < mColumn; i++) {
            addListHeaderImageView(mComWeights.get(i), mRightTitleLayout);
        }
        headLayout.addView(mRightTitleLayout);
        return headLayout;
    }

    private ImageView addListHeaderImageView(int titleWidth, LinearLayout layout) {
        ImageView imageView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(
                DensityUtils.dipToPixels(context,15), DensityUtils.dipToPixels(context,15));
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        // This addView overload gives the view new layout params. The 15dp params set above are
        // replaced, so the view ends up titleWidth wide and 2dp tall.
        layout.addView(imageView, titleWidth, DensityUtils.dipToPixels(context,2));
        return imageView;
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
        // A fresh adapter is made on each rebuild, so the stored formula and rate are applied to
        // it here.
        mAdapter = new OfferAutoRecycleAdapter(context,mList, mColumn,mComWeights);
        mAdapter.setFormula(mFormula);
        mAdapter.setRate(mRate);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setChangedListener(() -> {
            if(mListener!=null){
                mListener.onEditChange();
            }
        });
        mMoveViewList = mAdapter.getMoveViewList();
        /* 可以滑动的内容 */
        contentView.addView(mRecyclerView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return contentView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // DOWN is not intercepted, so taps still reach the rows; only a MOVE past the
            // threshold takes over the rest of the gesture.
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
        // Reset first so that repeated calls do not add to the previous sum.
        mRightTotalWidth = 0;
        for (int w : mComWeights) {
            mRightTotalWidth += w;
        }
        // Adds 10dp on each side of every column. Example: widths 200 and 300, 2 columns, 10dp =
        // 30px gives 500 + 30*2*2 = 620.
        mRightTotalWidth=mRightTotalWidth+ DensityUtils.dipToPixels(10)*2*mColumn;
        return mRightTotalWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN makes later MOVE and UP events come here when no child consumed
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                int offset_x = (int) Math.abs(event.getX() - mStartX);/* 从开始位置离本次触摸事件的X距离 */
                if (offset_x > mTriggerMoveDis) {
                    // Moving the finger left makes the offset grow. Example: start 500, now 420,
                    // mFixX 100 gives 180.
                    mMoveOffsetX = (int) (mStartX - event.getX() + mFixX);
                    if (mMoveOffsetX < 0) {
                        mMoveOffsetX = 0;
                    } else if (mRightTitleLayout.getWidth() + mMoveOffsetX > rightTitleTotalWidth()) {
                        mMoveOffsetX = rightTitleTotalWidth()
                                - mRightTitleLayout.getWidth();
                    }
                    /* 从初始位置平移 MoveOffsetX 大小 */
                    mRightTitleLayout.scrollTo(mMoveOffsetX, 0);
                    if(mMoveViewList!=null){
                        for (int i = 0; i < mMoveViewList.size(); i++) {
                            mMoveViewList.get(i).scrollTo(mMoveOffsetX, 0);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                /* 修正上一次最后移动大小值 */
                mFixX = mMoveOffsetX;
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
     * Rebuilds header, adapter and list, and reads the width list set by setComWeight.
     */
    public void setData(List<OfferAutoAddBean> mList ,int mColumn) {
        this.mList = mList;
        this.mColumn = mColumn;
        initView();
    }

    public void setComWeight(List<Integer> mComWeights){
        this.mComWeights = mComWeights;
    }

    public List<OfferAutoAddBean> getData() {
        return mAdapter.getData();
    }

    /**
     * 更新各列宽度
     */
    public void reSetWeight(List<Integer> mComWeights) {
        // Only the adapter gets the new widths; the header spacers keep their old widths until the
        // next setData.
        this.mComWeights = mComWeights;
        mAdapter.notifyViewChanged(mComWeights);
    }

    /**
     * position must be within the data list, or List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        mAdapter.getData().remove(position);
        mAdapter.notifyDataSetChanged();
    }

    public void addData(OfferAutoAddBean offerAddBean) {
        mAdapter.getData().add(offerAddBean);
        mAdapter.notifyDataSetChanged();
    }

    public void scrollToEnd() {
        mRecyclerView.scrollToPosition(mAdapter.getData().size() - 1);
    }

    public List<Integer> getComWeight() {
        return mComWeights;
    }

    /**
     * Called whenever the adapter reports an edit in a row.
     */
    public interface OnEditChange {
        void onEditChange();
    }
    public void setOnEditChange(OnEditChange listener){
        mListener = listener;
    }
}
