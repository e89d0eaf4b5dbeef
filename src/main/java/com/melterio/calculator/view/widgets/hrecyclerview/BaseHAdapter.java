/*
 * Generic RecyclerView adapter for rows that have a horizontally scrollable part, optionally
 * followed by one footer row. Each row view it inflates is scrolled to the shared offset mFixX and
 * recorded in mMoveViewList, so a host can scroll all created rows together and new rows appear at
 * the same offset. Subclasses supply bindData, which receives null as the item for the footer.
 */
package com.melterio.calculator.view.widgets.hrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melterio.calculator.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseHAdapter<T> extends RecyclerView.Adapter<CommonViewHolder> {
    private LayoutInflater mLayoutInflater;
    protected List<T> mDataList;       // 数据
    private int mLayoutId;              // 布局ID
    /**
     * Only ever appended to, so it keeps every row view created so far, including those the
     * RecyclerView later reuses.
     */
    private ArrayList<View> mMoveViewList = new ArrayList<>();  // 需要左右滑动的view集合
    private int mFixX;                  // 左右滑动保持的x相对位置
    private View mFooterView;          //footView
    public static final int TYPE_FOOTER = 1; //底部
    public static final int TYPE_NORMAL = 2;    //普通布局

    public BaseHAdapter(Context context, List<T> datas, int layoutId) {
        mLayoutInflater = LayoutInflater.from(context);
        mDataList = datas;
        mLayoutId = layoutId;
    }

    /**
     * With a footer set, the last position is the footer: with 5 items getItemCount is 6 and
     * position 5 is TYPE_FOOTER.
     */
    @Override
    public int getItemViewType(int position) {
        if (mFooterView == null) {
            return TYPE_NORMAL;
        }
        if (position == getItemCount() - 1) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public CommonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CommonViewHolder holder;
        if (mFooterView != null && viewType == TYPE_FOOTER) {
            holder = new CommonViewHolder(mFooterView);
            return holder;
        }
        View view = mLayoutInflater.inflate(mLayoutId, parent, false);
        holder = new CommonViewHolder(view);
        // If the layout lacks id_move_layout, getView returns null and scrollTo throws, which the
        // catch absorbs; that row then scrolls nothing, and id_move_layout_2 is skipped too.
        try {
            //记录需要左右滑动的view
            View moveLayout = holder.getView(R.id.id_move_layout);
            moveLayout.scrollTo(mFixX, 0);
            mMoveViewList.add(moveLayout);

            View moveLayout2 = holder.getView(R.id.id_move_layout_2);
            if (moveLayout2 != null) {
                moveLayout2.scrollTo(mFixX, 0);
                mMoveViewList.add(moveLayout2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return holder;
    }

    protected void setNewData(List<T> list) {
        this.mDataList = list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mDataList;
    }

    @Override
    public void onBindViewHolder(CommonViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_NORMAL) {
            // Normal positions past the end of mDataList are left unbound.
            if (mDataList.size() <= position) {
                return;
            }
            bindData(holder, mDataList.get(position), position);
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            bindData(holder, null, position);
        }

    }

    @Override
    public int getItemCount() {
        if (mFooterView == null) {
            return mDataList == null ? 0 : mDataList.size();
        } else {
            // A footer with null data still yields one row, the footer alone.
            return mDataList == null ? 1 : mDataList.size() + 1;
        }
    }

    public abstract void bindData(CommonViewHolder holder, T t, int position);

    public ArrayList<View> getMoveViewList() {
        return mMoveViewList;
    }

    //设置左右滑动View移动的相对坐标
    public void setFixX(int fixX) {
        mFixX = fixX;
    }


    public View getFooterView() {
        return mFooterView;
    }

    public void setFooterView(View footerView) {
        mFooterView = footerView;
        // Notifies an insertion at the footer's index, which is the last position once mFooterView
        // is set.
        notifyItemInserted(getItemCount() - 1);
    }

}
