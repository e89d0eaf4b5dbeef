/*
 * Binds each saved PieceBean to an item_piece row showing its 1-based rank, title, entry-time
 * label, formatted total weight and average price, joined product names, creation time and entry
 * type. Row taps go to an optional ItemClick set through setOnItemClickListener. The delete button
 * asks for confirmation, then calls the delete service, and on success drops the bean from the
 * adapter's list and rebinds. blink posts timed background swaps for one row's content view.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.NumberUtil;
import com.melterio.calculator.view.base.BaseAdapter;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class PieceListAdapter extends BaseAdapter<PieceBean> {

    ItemClick itemClick;
    public PieceListAdapter(Context context, List<PieceBean> data) {
        super(context, R.layout.item_piece, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PieceBean item) {
        // Rank comes from layout position, so it follows the row's place on screen: position 0
        // shows "1".
        holder.setText(R.id.tv_rank, String.valueOf(holder.getLayoutPosition() + 1));
        holder.setText(R.id.tv_title, item.getTitle());
        holder.setText(R.id.tv_label, MyDateUtils.getCreateTime(item.getCreatetime()) + "录入");
        holder.setText(R.id.tv_weight, NumberUtil.formatNumber(item.getTotal_weight()));
        holder.setText(R.id.tv_price, NumberUtil.formatNumber(item.getAvg_price()));
        holder.setText(R.id.tv_name, genNames(item.getList()));
        // The stored creation time is parsed with the full pattern and printed again without the
        // seconds field.
        holder.setText(R.id.tv_time, MyDateUtils.getStringDate2StringFormat(item.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // Type 1 picks the first label; any other value shows the second.
        holder.setText(R.id.tv_form, item.getType()==1 ? "手动" : "图片");
        LinearLayout llSlide = holder.getView(R.id.layout_content);
        // The position is read at click time, not at bind time, so it stays current after inserts
        // or removals; nothing happens until a listener is set.
        llSlide.setOnClickListener(v -> {
            if(itemClick!=null)
                itemClick.onItemClick(llSlide, holder.getAdapterPosition());
        });
        holder.getView(R.id.btnDelete).setOnClickListener(v -> {
            new CommonDialog.Builder(mContext).setTitle("提示")
                .setDesc("是否确认删除该任务？")
                .setButton("取消", "确认")
                .setOnClickListener((dialog, which) -> {
                    // The delete runs only when the dialog reports true for which; the dialog is
                    // dismissed in both cases.
                    if(which)
                        delPiece(item.getId(), item);
                    dialog.dismiss();
                }).show();
        });
    }

    public void setOnItemClickListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    public interface ItemClick {
        void onItemClick(View v, int pos);
    }

    /**
     * Joins the non-empty product names with "、", then cuts the trailing separator: products A,
     * empty and B give "A、B". Returns null for a null or empty list, or when no name is non-empty,
     * so the view receives null text.
     */
    private String genNames(List<PieceAddBean> list) {
        if(list==null || list.isEmpty())
            return null;
        StringBuilder sb = new StringBuilder();
        for (PieceAddBean pb : list) {
            if(!TextUtils.isEmpty(pb.getProduct()))
                sb.append(pb.getProduct()).append("、");
        }
        if(sb.length()>1)
            return sb.toString().substring(0, sb.length()-1);
        return null;
    }

    private void delPiece(int id, PieceBean item) {
        // The row id is added to the common POST parameters.
        Map<String, Object> params = HttpsUtil.getCommonPostRequest();
        params.put("id", id);
        NetworkMaster.getInstance().getCommonService().delPiece(params, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                // Success hides the shared loading dialog; code 1 means deleted, and any other
                // code shows the server's message.
                DialogHelper.hideDialog();
                if (response.getCode()==1) {
                    ToastUtils.showCenterToast("删除成功");
                    // Removes the item itself, so rows that moved or went while the request ran
                    // are not touched.
                    getData().remove(item);
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showCenterToast(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                // A failed request shows only the error text carried by the exception.
                ToastUtils.showCenterToast(e.errorInfo.error);
            }
        });
    }

    // Flashes the item's background twice to draw attention to it
    public void blink(int pos) {
        // The view is looked up once, now; if it is null, every posted step does nothing. Steps at
        // 300, 1000, 1700 and 2400 ms alternate between the highlight shape and the normal shape,
        // so each highlight lasts 700 ms and the row ends on its normal background.
        LinearLayout item = (LinearLayout) getViewByPosition(pos, R.id.ll_content);
        final Handler handler = new Handler();
        handler.postDelayed(() -> {
            if (item != null)
                item.setBackground(getContext().getResources().getDrawable(R.drawable.shape_ef_corner_10));
        }, 300);
        handler.postDelayed(() -> {
            if (item != null)
                item.setBackground(getContext().getResources().getDrawable(R.drawable.shape_corner_10));
        }, 1000);
        handler.postDelayed(() -> {
            if (item != null)
                item.setBackground(getContext().getResources().getDrawable(R.drawable.shape_ef_corner_10));
        }, 1700);
        handler.postDelayed(() -> {
            if (item != null)
                item.setBackground(getContext().getResources().getDrawable(R.drawable.shape_corner_10));
        }, 2400);

    }
}
