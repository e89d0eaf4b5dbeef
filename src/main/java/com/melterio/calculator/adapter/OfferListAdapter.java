/*
 * Binds offer entries to rows showing rank, title, formula name, entry time and input source, and
 * lets the user delete or highlight a row. A delete tap opens a confirm dialog; on confirm,
 * delOffer posts the id and removes the entry only when the reply code is 1. blink alternates a
 * row's background through delayed posts on the calling thread.
 */
package com.melterio.calculator.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.melterio.calculator.R;
import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.MyDateUtils;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.view.base.BaseAdapter;
import com.melterio.calculator.view.widgets.dialog.CommonDialog;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;
import java.util.Map;

public class OfferListAdapter extends BaseAdapter<OfferBean> {
    private Context mContext;
    ItemClick itemClick;

    public OfferListAdapter(Context context, List<OfferBean> data) {
        super(context, R.layout.item_offer, data);
        this.mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfferBean item) {
        helper.setText(R.id.tv_rank, String.valueOf(helper.getLayoutPosition() + 1));
        helper.setText(R.id.tv_name, item.getTitle());
        // The label is the text MyDateUtils.getCreateTime builds from the creation time, followed
        // by a fixed suffix.
        helper.setText(R.id.tv_label, MyDateUtils.getCreateTime( item.getCreatetime())+"录入");
        helper.setText(R.id.tv_content, item.getFormula_name());
        // Reformats the stored time from seconds precision to minutes, dropping the seconds part.
        helper.setText(R.id.tv_time,MyDateUtils.getStringDate2StringFormat(item.getCreatetime(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        // Type 1 shows the manual label, 2 the image label, and any other value, 0 included, the
        // text label.
        helper.setText(R.id.tv_form, item.getType() == 1 ? "手动" : item.getType() == 2 ? "图片" : "文本");

        LinearLayout layoutContent = helper.getView(R.id.layout_content);
        layoutContent.setOnClickListener(v -> {
            // Uses the adapter position at tap time, which can be -1 (RecyclerView.NO_POSITION)
            // while a change to that row is still pending.
            if (itemClick != null) itemClick.onItemClick(layoutContent, helper.getAdapterPosition());
        });
        helper.getView(R.id.btnDelete).setOnClickListener(v -> {
            // Cancel and confirm both dismiss the dialog; only confirm sends the delete request.
            new CommonDialog.Builder(mContext)
                    .setTitle("提示")
                    .setDesc("是否确认删除该任务？")
                    .setButton("取消", "确认")
                    .setOnClickListener((dialog, confirm) -> {
                        // The row is removed only if the server later reports success.
                        if (confirm)delOffer(item.getId(), item);
                        dialog.dismiss();
                    }).show();
        });
    }

    public interface ItemClick {
        void onItemClick(View v, int position);
    }

    public void setOnItemClickListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    /**
     * id is the server-side offer id. item is the row removed, wherever it then stands, when the
     * server returns code 1.
     */
    public void delOffer(int id, OfferBean item) {
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("id", id);
        NetworkMaster.getInstance().getCommonService().delOffer(map, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp result) {
                // Any server reply, whatever its code, hides the shared loading dialog first.
                DialogHelper.hideDialog();
                if (result.getCode() == 1) {
                    ToastUtils.showCenterToast("删除成功");
                    // Removes the item itself, so rows that moved or went while the request ran
                    // are not touched.
                    getData().remove(item);
                    notifyDataSetChanged();
                } else {
                    // Other codes leave the list unchanged and show the server's message.
                    ToastUtils.showCenterToast(result.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                // On failure the error text carried by the exception is shown and the list is left
                // unchanged.
                ToastUtils.showCenterToast(e.errorInfo.error);
            }
        });
    }

    // Flashes the item background twice to highlight it
    public void blink(int position){
        // getViewByPosition returns null when no view is bound at that position, for example when
        // the row is scrolled off, so each step checks for null.
        LinearLayout llContent = (LinearLayout) getViewByPosition(position, R.id.ll_content);
        // The Handler is tied to the calling thread's looper, so this must run on a looper thread,
        // normally the main thread.
        Handler handler=new Handler();
        // Delays count from this call: highlight at 300 ms, normal at 1000, highlight at 1700,
        // normal at 2400, so each state lasts 700 ms and the row ends on its normal background.
        handler.postDelayed(() -> {
            if (llContent != null) llContent.setBackground(getContext().getResources().getDrawable(R.drawable.shape_ef_corner_10));
        }, 300);
        handler.postDelayed(() -> {
            if (llContent != null) llContent.setBackground( getContext().getResources().getDrawable(R.drawable.shape_corner_10));
        }, 1000);
        handler.postDelayed(() -> {
            if (llContent != null) llContent.setBackground( getContext().getResources().getDrawable(R.drawable.shape_ef_corner_10));
        }, 1700);
        handler.postDelayed(() -> {
            if (llContent != null) llContent.setBackground(getContext().getResources().getDrawable(R.drawable.shape_corner_10));
        }, 2400);
    }
}
