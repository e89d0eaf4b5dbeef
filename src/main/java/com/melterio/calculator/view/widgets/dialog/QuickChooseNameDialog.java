/*
 * Bottom sheet that lists saved product groups; they are loaded from the server when the sheet is
 * built and reloaded after each successful create or edit. Tapping a group posts its product list
 * as JSON on the EventBus and closes the sheet. When the entry rows passed to setData hold any
 * value, QuickChooseName2Dialog first asks for a 0 or 1 choice, which travels with the event. The
 * new and edit actions open QuickChooseNameCreateDialog, and delete goes through a CommonDialog
 * confirmation before the server call removes the row locally.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.adapter.QuickChooseNameAdapter;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.PieceAddBean;
import com.melterio.calculator.dto.QuickChooseNameBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class QuickChooseNameDialog {

    public static final class Builder {
        private Context mContext;
        private final Dialog mDialog;
        private final View contentView;
        private RecyclerView mRecyclerView;
        private QuickChooseNameAdapter mAdapter;
        private List<QuickChooseNameBean> mList = new ArrayList<>();

        /**
         * Entry rows from the caller, read only by isNotEmpty to decide whether to ask before
         * applying a group. The list stays empty until setData is called.
         */
        private List<PieceAddBean> mDataList = new ArrayList<>();

        public Builder(Context context) {
            mContext = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_quick_choose, null);
            initView(contentView);
            mDialog = new Dialog(mContext, R.style.ShareDialog);
            mDialog.setContentView(contentView);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.getScreenWidth(mContext);
            lp.height = DensityUtils.getScreenHeight(mContext) - DensityUtils.getStatusBarHeight(mContext);
            window.setAttributes(lp);

            // Starts the list request at construction. The adapter was already created in
            // initView, so the response can be shown even if it arrives before show.
            loadData();
        }

        public Builder show() {
            if (mDialog != null) {
                mDialog.show();
            }
            return this;
        }

        public Builder setData(List<PieceAddBean> dataList) {
            mDataList = dataList;
            return this;
        }

        private void initView(View contentView) {
            // Starts a new group from an empty bean. After a successful save the list is fetched
            // again, so the new group appears.
            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                new QuickChooseNameCreateDialog.Builder(mContext)
                        .setData(new QuickChooseNameBean())
                        .setOnSaveSuccessListener(() ->
                                loadData()
                        )
                        .show();

            });


            mRecyclerView = contentView.findViewById(R.id.recyclerView);
            mAdapter = new QuickChooseNameAdapter(mContext, mList);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            mRecyclerView.setAdapter(mAdapter);
            // Positions come from the adapter and index mList, which loadData hands to the adapter
            // each time it replaces it.
            mAdapter.setOnClickListener(new QuickChooseNameAdapter.ItemClick() {
                @Override
                public void onItemClick(int position) {
                    //已有录入数据时，先询问替换还是追加
                    if (isNotEmpty()) {
                        new QuickChooseName2Dialog.Builder(mContext)
                                .setOnSaveClickListener((dialog, type) -> {
                                    // Posts the group's product JSON with the type chosen in
                                    // QuickChooseName2Dialog (0 from tv_replace, 1 from tv_add),
                                    // then closes both dialogs.
                                    EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK, JSON.toJSONString(mList.get(position).getProduct_list()), type));
                                    dialog.dismiss();
                                    mDialog.dismiss();
                                }).show();

                    } else {
                        // With no entered values the choice is skipped and type 0 is sent.
                        EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_QUICK_CHOOSE_ITEM_CLICK, JSON.toJSONString(mList.get(position).getProduct_list()), 0));
                        mDialog.dismiss();
                    }
                }

                @Override
                public void onItemEdit(int position) {
                    // Passes the listed bean itself to the create sheet, whose setData pads that
                    // bean's product list with blank cells. The list is reloaded after a
                    // successful save.
                    new QuickChooseNameCreateDialog.Builder(mContext)
                            .setData(mList.get(position))
                            .setOnSaveSuccessListener(() ->
                                    loadData()
                            )
                            .show();
                }

                @Override
                public void onItemDel(int position) {
                    // The group is deleted only when the user confirms; the confirm dialog closes
                    // either way.
                    CommonDialog.Builder dialog = new CommonDialog.Builder(mContext)
                            .setDesc("您确定要删除该组合吗？")
                            .setButton("取消", "确定")
                            .setOnClickListener((dia, confirm) -> {
                                if (confirm) {
                                    delete(position);
                                }
                                dia.dismiss();
                            });
                    dialog.show();
                }
            });
        }

        /**
         * Fetches all saved groups. On code 1 the response list replaces mList and is handed to
         * the adapter, so later position lookups read the new list. Other codes show the server
         * message and keep the old list.
         */
        private void loadData() {
            NetworkMaster.getInstance().getCommonService().getQuickName(new ServiceCallback<BaseResp<List<QuickChooseNameBean>>>() {
                @Override
                public void onSuccess(BaseResp<List<QuickChooseNameBean>> data) {
                    if (data.getCode() == 1) {
                        mList = data.getData();
                        if (mAdapter != null) {
                            mAdapter.setNewData(mList);
                        }
                    } else {
                        ToastUtils.showCenterToast(data.getMsg());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Request failures show the error text, and the list on screen stays as it
                    // was.
                    ToastUtils.showCenterToast(e.errorInfo.error);
                }
            });
        }

        private void delete(int position) {
            // The position is the one captured when delete was tapped. On success, that group's row
            // is removed where it is then, without reloading.
            QuickChooseNameBean bean = mList.get(position);
            NetworkMaster.getInstance().getCommonService().delQuickName(bean.getId(), new ServiceCallback<BaseResp<List<QuickChooseNameBean>>>() {
                @Override
                public void onSuccess(BaseResp<List<QuickChooseNameBean>> data) {
                    if (data.getCode() == 1) {
                        ToastUtils.showCenterToast("删除成功");
                        // If loadData has since replaced mList with a list that does not contain
                        // this bean, no local row is removed.
                        if (mAdapter != null && mList.contains(bean)) {
                            mAdapter.remove(mList.indexOf(bean));
                        }
                    } else {
                        ToastUtils.showCenterToast(data.getMsg());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    ToastUtils.showCenterToast(e.errorInfo.error);
                }
            });
        }

        /**
         * Returns true as soon as any entry row has any of seven fields filled: product, price,
         * weight, count, price2, weight_ratio or linePrice. An empty mDataList gives false, so a
         * tapped group is applied without asking.
         */
        private boolean isNotEmpty() {
            boolean notEmpty = false;
            for (PieceAddBean bean : mDataList) {
                if (ObjUtil.isNotEmpty(bean.getProduct()) || ObjUtil.isNotEmpty(bean.getPrice())
                        || ObjUtil.isNotEmpty(bean.getWeight()) || ObjUtil.isNotEmpty(bean.getCount())
                        || ObjUtil.isNotEmpty(bean.getPrice2()) || ObjUtil.isNotEmpty(bean.getWeight_ratio())
                        || ObjUtil.isNotEmpty(bean.getLinePrice())) {
                    notEmpty = true;
                    break;
                }
            }
            return notEmpty;
        }
    }
}
