/*
 * Binds a checkable list of search pieces, numbering each row and letting a tap on its check icon
 * or its name flip that row's checked flag. After each flip the adapter works out whether every
 * row is checked, redraws all rows and posts a search-result-clicked event so listeners can
 * refresh. isAllChoose caches that answer, and setAllChoose pushes one value to every item.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.SearchPieceBean;
import com.melterio.calculator.view.widgets.hrecyclerview.BaseHAdapter;
import com.melterio.calculator.view.widgets.hrecyclerview.CommonViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchPieceAdapter extends BaseHAdapter<SearchPieceBean> {

    private Context mContext;
    /**
     * Refreshed after each row toggle and overwritten by setAllChoose; nothing else in this class
     * recomputes it.
     */
    private boolean isAllChoose;

    public SearchPieceAdapter(Context context, List<SearchPieceBean> data) {
        super(context, data, R.layout.item_piece_search);
        this.mContext = context;
    }

    @Override
    public void bindData(CommonViewHolder holder, SearchPieceBean item, int position) {
        if (getData().size() > 0) {
            ImageView ivCheck = holder.getView(R.id.iv_check);
            // Reads the item at the holder's current adapter position rather than the item
            // argument, and the listeners below do the same, so a click acts on the row the holder
            // shows at that moment.
            ivCheck.setImageResource(getData().get(holder.getAdapterPosition()).isChecked() ? R.mipmap.ic_checked_2
                    : R.mipmap.ic_uncheck_2);
            // Numbers start at 1: position 0 with product "A" shows "1、A".
            holder.setText(R.id.tv_name, String.format("%d、%s", holder.getAdapterPosition() + 1, item.getProduct()));
            ivCheck.setOnClickListener(v -> {
                getData().get(holder.getAdapterPosition()).setChecked(!getData().get(holder.getAdapterPosition()).isChecked());
                // Recount first so isAllChoose already reflects this toggle when the redraw and
                // the event happen.
                isAllChoose = checkAllChoose();
                // Redraws every row, not only the one tapped.
                notifyDataSetChanged();
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_RESULT_CLICKED));
            });
            holder.getView(R.id.tv_name).setOnClickListener(v -> {
                getData().get(holder.getAdapterPosition()).setChecked(!getData().get(holder.getAdapterPosition()).isChecked());
                isAllChoose = checkAllChoose();
                notifyDataSetChanged();
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_SEARCH_RESULT_CLICKED));
            });
        }
    }

    /**
     * Stops at the first unchecked item; an empty list yields true.
     */
    private boolean checkAllChoose() {
        for (SearchPieceBean bean : getData()) {
            if (!bean.isChecked()) {
                return false;
            }
        }
        return true;
    }

    public boolean isAllChoose() {
        return isAllChoose;
    }

    /**
     * Sets the cache and every item to the same flag, so passing false clears all checks.
     */
    public void setAllChoose(boolean allChoose) {
        isAllChoose = allChoose;
        for (SearchPieceBean bean : getData()) {
            bean.setChecked(isAllChoose);
        }
        notifyDataSetChanged();
    }
}
