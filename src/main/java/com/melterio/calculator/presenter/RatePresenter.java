/*
 * Loads the rate list, with isShow deciding whether the user sees a loading dialog and failure
 * messages; when it is false, a failed load reaches the view not at all.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.RateListBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IRateView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

public class RatePresenter extends BasePresenter {
    private IRateView iView;

    public RatePresenter(IRateView view) {
        this.iView = view;
    }

    public void getRateList(boolean isShow) {
        // The dialog is hidden in both callbacks whatever isShow is, so a quiet reload also closes
        // a loading dialog that is already on screen.
        if (isShow) {
            DialogHelper.showLoadingDialog("加载中", 0L);
        }
        NetworkMaster.getInstance().getCommonService().getRateList(new ServiceCallback<BaseResp<RateListBean>>() {
            @Override
            public void onSuccess(BaseResp<RateListBean> response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    // Passes isShow along so the view can tell a visible load from a background
                    // one.
                    iView.getRateListSuccess(isShow,response.getData());
                } else {
                    // Codes other than 1, like errors below, reach the view only when isShow is
                    // true.
                    if (isShow) {
                        iView.getRateListFail(response.getMsg());
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                if (isShow) {
                    iView.getRateListFail(e.errorInfo.error);
                }
            }
        });
    }
}
