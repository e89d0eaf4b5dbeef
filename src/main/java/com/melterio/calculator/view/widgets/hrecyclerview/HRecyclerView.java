/*
 * Table widget that stacks a row of checkable column headers, a divider and a vertical
 * RecyclerView, and scrolls the headers and every recorded row view sideways together when the
 * user drags. Callers must call setComWeight, then setHeaderList, then setAdapter, because
 * setAdapter builds the whole layout at once from the weights and header widths. The adapter's
 * move views are shared through mMoveViewList, and the settled offset goes back to the adapter on
 * release so newly created rows start aligned. Header taps drive a single-selection check state
 * reported to an OnCheckedListener and the adapter.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.R;
import com.melterio.calculator.adapter.PieceAutoAddAdapter;
import com.melterio.calculator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class HRecyclerView extends RelativeLayout {

    /**
     * Held as Object; a drag release casts it to BaseHAdapter and selection changes cast it to
     * PieceAutoAddAdapter, so it must be castable to both for those paths to work.
     */
    private Object mAdapter;
    private RecyclerView mRecyclerView;
    // 右侧标题头
    private LinearLayout mRightTitleLayout;
    private List<Integer> mComWeights;
    // 点击起点x坐标
    private float mStartX = 0;
    // 记录已经移动的距离，
    private int mMoveOffsetX = 0;
    private int mFixX = 0;
    private int[] mRightTitleWidthList = null;

    private ArrayList<View> mMoveViewList = new ArrayList<>();  // 需要左右滑动的控件列表
    private int mRightTotalWidth = 0;
    private int mRightItemWidth = 75;
    private int mTriggerMoveDis = 30; // 触发滑动的滑动距离
    private List<ImageView> checkImgs = new ArrayList<>();
    private List<TextView> checkTitles = new ArrayList<>();
    private List<Integer> checkImgStatus = new ArrayList<>();//0 未选中 1 已选中 2 禁用
    private OnCheckedListener mListener;
    private int mStep = 0;// step参数作为标识位   0:第一步  1:第二步  2：第三步

    private Context context;


    public HRecyclerView(Context context) {
        this(context, null);
    }

    public HRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private void initView() {
        // LinearLayout垂直放置表头、分割线以及列表
        LinearLayout verticalLayout = new LinearLayout(getContext());
        verticalLayout.setOrientation(LinearLayout.VERTICAL);


        verticalLayout.addView(createHeadLayout());

        verticalLayout.addView(createBgLine());

        verticalLayout.addView(createMoveRecyclerView());

        addView(verticalLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        initListener();
    }

    private View createHeadLayout() {
        LinearLayout headLayout = new LinearLayout(getContext());
        mRightTitleLayout = new LinearLayout(getContext());
        // 右边标题头部添加
        for (int i = 0; i < mRightTitleWidthList.length; i++) {
            addListHeaderImageView(mRightTitleWidthList[i], mRightTitleLayout);
        }
        headLayout.addView(mRightTitleLayout);

        return headLayout;
    }

    /**
     * The divider spans the sum of all weights, for example weights 100, 120 and 80 give a 300 px
     * line, which can be wider than the header row when setHeaderList took fewer columns.
     */
    private View createBgLine() {
        int totalWidth = 0;
        for (Integer weight : mComWeights
        ) {
            totalWidth += weight;
        }

        TextView tvDivLine = new TextView(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(totalWidth, DensityUtils.dipToPixels(context, 1));
        tvDivLine.setLayoutParams(layoutParams);
        tvDivLine.setBackgroundColor(getResources().getColor(R.color.color_d8));
        return tvDivLine;
    }

    private View createMoveRecyclerView() {
        RelativeLayout contentLayout = new RelativeLayout(getContext());
        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // Only a PieceAutoAddAdapter is attached; it receives the weights, and its move-view list
        // becomes the list this widget scrolls, so both sides share one list.
        if (mAdapter != null && mAdapter instanceof PieceAutoAddAdapter) {
            ((PieceAutoAddAdapter) mAdapter).setComWeight(mComWeights);
            mRecyclerView.setAdapter((PieceAutoAddAdapter) mAdapter);
            mMoveViewList = ((PieceAutoAddAdapter) mAdapter).getMoveViewList();
        }

        contentLayout.addView(mRecyclerView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        return contentLayout;
    }

    public void setAdapter(Object object){
        mAdapter = object;
        initView();
    }

    /**
     * Each header cell is the given width in pixels and 45dp high; its image, title and a status
     * of 0 are appended to three parallel lists indexed by column.
     */
    private void addListHeaderImageView(int width, LinearLayout headLayout) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_piece_auto_header, null);
        ImageView imageView = view.findViewById(R.id.iv_piece_header);
        TextView textView = view.findViewById(R.id.tv_piece_header);

        imageView.setImageResource(R.mipmap.ic_uncheck_2);
        headLayout.addView(view, width, DensityUtils.dipToPixels(context, 45));
        checkImgs.add(imageView);
        checkTitles.add(textView);
        checkImgStatus.add(0);
    }


    /**
     * Takes the gesture away from the rows once a move strays more than mTriggerMoveDis (30)
     * pixels horizontally from the down point, so row taps still reach the RecyclerView; the down
     * position recorded here is also the drag origin used by onTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                return (int) Math.abs(event.getX() - mStartX) > mTriggerMoveDis;
        }

        return super.onInterceptTouchEvent(event);
    }

    /**
     * Sums the header widths once and caches the result with 3 extra pixels, so widths 100, 100
     * and 100 give 303; a zero total is recomputed on each call.
     */
    private int rightTitleTotalWidth(){
        if(mRightTotalWidth == 0){
            for (int i = 0; i < mRightTitleWidthList.length; i++) {
                mRightTotalWidth += mRightTitleWidthList[i];
            }

            mRightTotalWidth += 3;
        }
        return mRightTotalWidth;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN keeps the following MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if((int) Math.abs(event.getX() - mStartX) > mTriggerMoveDis){
                    // Dragging left raises the offset: starting at 500 with a kept offset of 50, a
                    // finger at 400 gives 500 - 400 + 50 = 150. It is then clamped to 0 through
                    // total width minus visible header width, so with a total of 303 and a 200 px
                    // header row any offset above 103 becomes 103.
                    mMoveOffsetX = (int) (mStartX - event.getX() + mFixX);
                    if(mMoveOffsetX < 0){
                        mMoveOffsetX = 0;
                    }else if(mRightTitleLayout.getWidth() + mMoveOffsetX > rightTitleTotalWidth()){
                        mMoveOffsetX = rightTitleTotalWidth() - mRightTitleLayout.getWidth();
                    }

                    // 滑动控件
                    mRightTitleLayout.scrollTo(mMoveOffsetX, 0);
                    if(mMoveViewList != null){
                        for(int i = 0; i < mMoveViewList.size(); i++){
                            mMoveViewList.get(i).scrollTo(mMoveOffsetX, 0);
                        }
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                // Keeps the settled offset as the base for the next drag and hands it to the
                // adapter so rows created later are scrolled to match.
                mFixX = mMoveOffsetX;
                ((BaseHAdapter)mAdapter).setFixX(mFixX);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes the first num weights as header widths, so num must not exceed the size of the list
     * passed to setComWeight.
     */
    public void setHeaderList(int num) {
        mRightTitleWidthList = new int[num];
        for (int i = 0; i < num; i++) {
            mRightTitleWidthList[i] = mComWeights.get(i);
        }
    }

    public void setComWeight(List<Integer> list){
        mComWeights = list;
    }


    private void initListener() {
        for (int j = 0; j < checkImgs.size(); j++) {
            final int position = j;
            checkImgs.get(j).setOnClickListener(v -> {

                onChecked(position);

            });
        }
    }

    public List<ImageView> getAllCheckView() {
        return checkImgs;
    }

    public List<TextView> getAllCheckTitle() {
        return checkTitles;
    }

    public List<Integer> getAllCheckViewStatus() {
        return checkImgStatus;
    }

    /**
     * Status 2 columns ignore taps. Tapping the selected column clears it and reports -1 to the
     * listener and the adapter. Otherwise every non-disabled column is reset, the tapped one is
     * checked with a title chosen by mStep (0, 1 or anything else), and its index is reported;
     * disabled columns keep their state throughout.
     */
    public void onChecked(int position) {
        if (checkImgStatus.get(position) == 2) { // 如果禁用
            return;
        }
        if (checkImgStatus.get(position) == 1) { // 如果已被选中
            checkImgStatus.set(position, 0);
            checkImgs.get(position).setImageResource(R.mipmap.ic_uncheck_2);
            checkTitles.get(position).setText("");
            if (mListener != null) {
                mListener.onChecked(-1);
            }
            changeSelected(-1);
            return;
        }
        for (int j = 0; j < checkImgs.size(); j++) {
            if(checkImgStatus.get(j) < 2) {
                checkImgs.get(j).setImageResource(R.mipmap.ic_uncheck_2);
                checkTitles.get(j).setText("");
                checkImgStatus.set(j, 0);
            }
        }
        checkImgs.get(position).setImageResource(R.mipmap.ic_checked_2);
        checkTitles.get(position).setText(mStep == 0 ? "重量列" : (mStep == 1? "商品名称" : "件数列"));
        checkImgStatus.set(position, 1);
        changeSelected(position);
        if (mListener != null) {
            mListener.onChecked(position);
        }
    }

    public void setOnCheckedListener(OnCheckedListener listener) {
        mListener = listener;
    }

    public void setStep(int step){
        mStep = step;
    }

    public void changeSelected(int position){
        ((PieceAutoAddAdapter)mAdapter).setSelected(position);
    }


    public interface OnCheckedListener {
        void onChecked(int position);
    }
}
