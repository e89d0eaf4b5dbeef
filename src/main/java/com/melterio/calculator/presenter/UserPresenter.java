/*
 * Runs account actions for the IUserView: clearing the user on the server, logging out, and asking
 * whether payment is open. Each method fires one request, and its callback treats a code of 1 as
 * success. Only clearUser reports failures to the view; logout wipes local storage on either
 * outcome, and isOpenPay reports only on success.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.CommonBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.StoreUtils;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IUserView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

public class UserPresenter extends BasePresenter {

    private IUserView iUserView;

    public UserPresenter(IUserView iUserView) {
        this.iUserView = iUserView;
    }

    public void clearUser() {
        // The dialog is closed in both callbacks before the view is told, so it does not stay up
        // after a failed request.
        NetworkMaster.getInstance().getCommonService().clearUser(new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp bean) {
                DialogHelper.hideDialog();
                if (bean.getCode() == 1) {
                    iUserView.clearUserSuccess();
                } else {
                    iUserView.clearUserFail(bean.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iUserView.clearUserFail(e.errorInfo.error);
            }
        });
    }

    /**
     * StoreUtils.clear runs in both callbacks, so local stored data is wiped whether or not the
     * server accepted the logout, and nothing is reported to the view.
     */
    public void logout() {
        NetworkMaster.getInstance().getCommonService().logout(
                new ServiceCallback<BaseResp>() {

                    @Override
                    public void onSuccess(BaseResp o) {
                        StoreUtils.clear();
                    }

                    @Override
                    public void onError(ApiException e) {
                        StoreUtils.clear();
                    }
                });
    }

    //是否已经开放支付
    public void isOpenPay() {
        NetworkMaster.getInstance().getCommonService().isOpenPay(
                new ServiceCallback<BaseResp<CommonBean>>() {

                    @Override
                    public void onSuccess(BaseResp<CommonBean> o) {
                        if (o.getCode() == 1) {
                            // Passes the is_open field of the returned CommonBean; other codes and
                            // errors leave the view uncalled.
                            iUserView.isOpenPay(o.getData().is_open);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }

}
