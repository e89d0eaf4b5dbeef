/*
 * Bottom sheet for building or editing a product group laid out in a three-column grid. setData
 * fills the row list from a bean, and the adapter renders those rows. Rows with an empty product
 * name count as blank; getRealData drops them, and its result feeds both the title count and the
 * saved payload. Confirm asks for a group name in SaveNameDialog, then saveData posts the id, the
 * name and JSON of the filled rows. On a success code the listener fires and the sheet closes.
 */
package com.melterio.calculator.view.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.hutool.core.util.ObjUtil;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.R;
import com.melterio.calculator.adapter.QuickChooseNameCreateAdapter;
import com.melterio.calculator.dto.QuickChooseNameBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class QuickChooseNameCreateDialog {

    public static final class Builder {
        private Context mContext;
        private final Dialog mDialog;
        private final View contentView;
        private RecyclerView mRecyclerView;
        private QuickChooseNameCreateAdapter mAdapter;
        private List<QuickChooseNameBean.ProductBean> mList = new ArrayList<>();
        private TextView mTvTitle;
        private int mId;
        private QuickChooseNameBean mQuickChooseNameBean;
        private OnSaveSuccessListener mListener;

        public Builder(Context context) {
            mContext = context;
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_quick_choose_create, null);
            // initView runs before mDialog is assigned. This works because its click handlers read
            // mDialog only when tapped, which is after the constructor has finished.
            initView(contentView);
            mDialog = new Dialog(mContext, R.style.ShareDialog);
            mDialog.setContentView(contentView);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = DensityUtils.getScreenWidth(mContext);
            // The height leaves room for the status bar so the sheet stops below it.
            lp.height = DensityUtils.getScreenHeight(mContext) - DensityUtils.getStatusBarHeight(mContext);
            window.setAttributes(lp);
        }

        public Builder setData(QuickChooseNameBean bean) {
            // The id is kept for saveData, and the bean itself for its group name, which prefills
            // the name prompt.
            mId = bean.getId();

            mQuickChooseNameBean = bean;
            mList.clear();
            // With no products, the grid starts as nine blank cells, three full rows.
            if (ObjUtil.isEmpty(bean.getProduct_list())) {
                for (int i = 0; i < 9; i++) {
                    mList.add(new QuickChooseNameBean.ProductBean());
                }
            } else {
                //补齐为3的倍数，与每行3列对齐
                int mod = bean.getProduct_list().size() % 3;
                // The bean's own list is padded in place, so the blanks stay in it. Example: seven
                // products give mod 1, so two blanks are added for nine cells; six give mod 0 and
                // nothing is added.
                if (mod > 0) {
                    for (int i = 0; i < 3 - mod; i++) {
                        bean.getProduct_list().add(new QuickChooseNameBean.ProductBean());
                    }
                }
                mList.addAll(bean.getProduct_list());
            }

            // Refreshes the grid so it shows the replaced rows.
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return this;
        }


        public Builder show() {
            if (mDialog != null) {
                mDialog.show();
            }

            // The title shows the count of rows that have a product name, or the plain title when
            // there are none. For example, two named rows among nine cells give a count of 2.
            int count = getRealData().size();
            mTvTitle.setText(count == 0 ? "新建组合" : String.format("新建组合（%d）", count));
            return this;
        }

        private void initView(View contentView) {
            mTvTitle = contentView.findViewById(R.id.tv_title);

            contentView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
                mDialog.dismiss();
            });

            // Blank cells are ignored. When every row is blank, a toast is shown and no name
            // prompt opens.
            contentView.findViewById(R.id.tv_confirm).setOnClickListener(view -> {
                List<QuickChooseNameBean.ProductBean> realData = getRealData();
                if (ObjUtil.isEmpty(realData)) {
                    ToastUtils.showCenterToast("请输入数据");
                    return;
                }
                // The prompt is prefilled with the current group name and limited to 20
                // characters. realData is captured when confirm is tapped and serialized when the
                // name is saved.
                SaveNameDialog.Builder builder = new SaveNameDialog.Builder(mContext)
                        .setTitle("提示")
                        .setDesc("组合名称")
                        .setContent(mQuickChooseNameBean.getGroup_name())
                        .setEditLength(20)
                        .setOnSaveClickListener((dialog, content) -> {
                            // An empty name keeps the prompt open and sends nothing.
                            if (ObjUtil.isNotEmpty(content)) {
                                saveData(content, JSON.toJSONString(realData));
                                dialog.dismiss();
                            }
                        });
                builder.show();
            });

            // Adds one grid row of three blank cells.
            contentView.findViewById(R.id.id_add).setOnClickListener(view -> {
                for (int i = 0; i < 3; i++) {
                    mList.add(new QuickChooseNameBean.ProductBean());
                }
                mAdapter.notifyDataSetChanged();
            });

            // Removes the last three cells through the adapter, one whole grid row, then recounts
            // the title because named cells may have been removed.
            contentView.findViewById(R.id.iv_sub).setOnClickListener(view -> {
                if (mList.size() > 0) {
                    for (int i = 0; i < 3; i++) {
                        mAdapter.remove(mList.size() - 1);
                    }
                    int count = getRealData().size();
                    mTvTitle.setText(count == 0 ? "新建组合" : String.format("新建组合（%d）", count));
                }
            });


            mRecyclerView = contentView.findViewById(R.id.recyclerView);
            mAdapter = new QuickChooseNameCreateAdapter(mContext, mList);
            mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
            mRecyclerView.setAdapter(mAdapter);
            // The adapter's callback refreshes the title count from the current rows.
            mAdapter.setListener(() -> {
                int count = getRealData().size();
                mTvTitle.setText(count == 0 ? "新建组合" : String.format("新建组合（%d）", count));
            });
        }

        /**
         * Sends the kept id, the chosen name and the product JSON. Only code 1 counts as success:
         * it shows a toast, tells the listener, then closes the sheet. Any other code shows the
         * server message and leaves the sheet open for another try.
         */
        private void saveData(String name, String productsJson) {
            NetworkMaster.getInstance().getCommonService().saveQuickName(mId, name, productsJson, new ServiceCallback<BaseResp<List<QuickChooseNameBean>>>() {
                @Override
                public void onSuccess(BaseResp<List<QuickChooseNameBean>> data) {
                    if (data.getCode() == 1) {
                        ToastUtils.showCenterToast("保存成功");
                        if (mListener != null) {
                            mListener.onSaveSuccess();
                        }
                        mDialog.dismiss();
                    } else {
                        ToastUtils.showCenterToast(data.getMsg());
                    }
                }

                @Override
                public void onError(ApiException e) {
                    // Request errors show the error text and leave the sheet open.
                    ToastUtils.showCenterToast(e.errorInfo.error);
                }
            });
        }

        /**
         * Returns a new list of the rows whose product name is non-empty, in grid order. Blank
         * padding cells are never included, and an empty mList gives an empty list.
         */
        private List<QuickChooseNameBean.ProductBean> getRealData() {
            List<QuickChooseNameBean.ProductBean> list = new ArrayList<>();
            if (ObjUtil.isNotEmpty(mList)) {
                for (QuickChooseNameBean.ProductBean productBean : mList) {
                    if (ObjUtil.isNotEmpty(productBean.getProduct_name())) {
                        list.add(productBean);
                    }
                }
            }
            return list;
        }

        public Builder setOnSaveSuccessListener(OnSaveSuccessListener listener) {
            mListener = listener;
            return this;
        }
    }

    /**
     * Called only after the server accepts a save, before the sheet is dismissed.
     */
    public interface OnSaveSuccessListener {

        void onSaveSuccess();
    }


}
