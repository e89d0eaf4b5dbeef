/*
 * Renders each PieceAutoAddBean as a row of up to twenty text cells, taken in order from fields
 * str0 to str19. Only the first mColumn cells are bound. Each cell gets a per-column value from
 * setComWeight, and the single column chosen through setSelected is drawn in color_blue. Tapping a
 * cell does not change the selection here; it posts the column index on the default EventBus. The
 * highlight moves only when setSelected is called, which rebinds every row.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.view.View;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceAutoAddBean;
import com.melterio.calculator.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.view.widgets.hrecyclerview.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PieceAutoAddAdapter extends BaseHAdapter<PieceAutoAddBean> {
    private Context mContext;
    /**
     * Passed as the second argument of holder.setText for column i. It stays null until
     * setComWeight is called, so it must hold at least mColumn entries before the first bind.
     */
    private List<Integer> mComWeights;
    /**
     * Number of leading cells bound in each row. bindData has branches for indices 0 to 19 only,
     * so a value above 20 still binds twenty cells, and 0 or less binds none.
     */
    private int mColumn;
    /**
     * Index of the highlighted column, or -1 for none. With -1 no index matches, so every cell
     * gets color_333.
     */
    private int mSelected = -1;

    public PieceAutoAddAdapter(Context context, List<PieceAutoAddBean> list, int column) {
        super(context, list, R.layout.item_layout_auto_piece);
        mColumn = column;
        mContext = context;
    }

    /**
     * Column i is bound only when mColumn > i, using text item.strI, value mComWeights.get(i) and
     * a colour picked by comparing i with mSelected. Example: with mColumn 3 and mSelected 1, tv_0
     * to tv_2 are bound, tv_1 turns blue, and tv_3 onward are not touched. All columns share one
     * try block, so an exception stops binding at that column. For example, a null mComWeights or
     * one with fewer entries than mColumn prints the trace and leaves the remaining cells as the
     * recycled view last showed them.
     */
    @Override
    public void bindData(CommonViewHolder holder, PieceAutoAddBean item, int position) {
        try {
            if (mColumn > 0) {
                holder.setText(R.id.tv_0, mComWeights.get(0), item.str0, mContext.getResources().getColor(mSelected == 0 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_0), 0);
            }
            if (mColumn > 1) {
                holder.setText(R.id.tv_1, mComWeights.get(1), item.str1, mContext.getResources().getColor(mSelected == 1 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_1), 1);
            }
            if (mColumn > 2) {
                holder.setText(R.id.tv_2, mComWeights.get(2), item.str2, mContext.getResources().getColor(mSelected == 2 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_2), 2);
            }
            if (mColumn > 3) {
                holder.setText(R.id.tv_3, mComWeights.get(3), item.str3, mContext.getResources().getColor(mSelected == 3 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_3), 3);
            }
            if (mColumn > 4) {
                holder.setText(R.id.tv_4, mComWeights.get(4), item.str4, mContext.getResources().getColor(mSelected == 4 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_4), 4);
            }
            if (mColumn > 5) {
                holder.setText(R.id.tv_5, mComWeights.get(5), item.str5, mContext.getResources().getColor(mSelected == 5 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_5), 5);
            }
            if (mColumn > 6) {
                holder.setText(R.id.tv_6, mComWeights.get(6), item.str6, mContext.getResources().getColor(mSelected == 6 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_6), 6);
            }
            if (mColumn > 7) {
                holder.setText(R.id.tv_7, mComWeights.get(7), item.str7, mContext.getResources().getColor(mSelected == 7 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_7), 7);
            }
            if (mColumn > 8) {
                holder.setText(R.id.tv_8, mComWeights.get(8), item.str8, mContext.getResources().getColor(mSelected == 8 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_8), 8);
            }
            if (mColumn > 9) {
                holder.setText(R.id.tv_9, mComWeights.get(9), item.str9, mContext.getResources().getColor(mSelected == 9 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_9), 9);
            }
            if (mColumn > 10) {
                holder.setText(R.id.tv_10, mComWeights.get(10), item.str10, mContext.getResources().getColor(mSelected == 10 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_10), 10);
            }
            if (mColumn > 11) {
                holder.setText(R.id.tv_11, mComWeights.get(11), item.str11, mContext.getResources().getColor(mSelected == 11 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_11), 11);
            }
            if (mColumn > 12) {
                holder.setText(R.id.tv_12, mComWeights.get(12), item.str12, mContext.getResources().getColor(mSelected == 12 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_12), 12);
            }
            if (mColumn > 13) {
                holder.setText(R.id.tv_13, mComWeights.get(13), item.str13, mContext.getResources().getColor(mSelected == 13 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_13), 13);
            }
            if (mColumn > 14) {
                holder.setText(R.id.tv_14, mComWeights.get(14), item.str14, mContext.getResources().getColor(mSelected == 14 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_14), 14);
            }
            if (mColumn > 15) {
                holder.setText(R.id.tv_15, mComWeights.get(15), item.str15, mContext.getResources().getColor(mSelected == 15 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_15), 15);
            }
            if (mColumn > 16) {
                holder.setText(R.id.tv_16, mComWeights.get(16), item.str16, mContext.getResources().getColor(mSelected == 16 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_16), 16);
            }
            if (mColumn > 17) {
                holder.setText(R.id.tv_17, mComWeights.get(17), item.str17, mContext.getResources().getColor(mSelected == 17 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_17), 17);
            }
            if (mColumn > 18) {
                holder.setText(R.id.tv_18, mComWeights.get(18), item.str18, mContext.getResources().getColor(mSelected == 18 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_18), 18);
            }
            if (mColumn > 19) {
                holder.setText(R.id.tv_19, mComWeights.get(19), item.str19, mContext.getResources().getColor(mSelected == 19 ? R.color.color_blue : R.color.color_333));
                setListener(holder.getView(R.id.tv_19), 19);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cells of a given column in every row post the same event with only the column index, so
     * a receiver cannot tell which row was tapped. Each bind replaces the view's click listener,
     * so a recycled view holds only one.
     */
    private void setListener(View view, int column) {
        view.setOnClickListener(v -> {
            EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_OCR_PIECE_ROW_CLICKED, column));
        });
    }

    /**
     * Keeps the caller's list reference as is and does not rebind. Rows already on screen pick up
     * new values only on their next bind, for example after setSelected.
     */
    public void setComWeight(List<Integer> list) {
        mComWeights = list;
    }

    /**
     * Rebinds every row, so the previously selected column reverts to color_333 and the new one
     * turns color_blue. Passing -1 clears the highlight.
     */
    public void setSelected(int column) {
        mSelected = column;
        notifyDataSetChanged();
    }
}
