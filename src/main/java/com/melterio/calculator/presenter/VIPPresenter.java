/*
 * Loads the VIP card, VIP status and payment history for an IVipView, and keeps the VIP fields of
 * the stored login user in step with the server. Every request is asynchronous and treats a
 * response code of 1 as success. getVipInfo and the static loadVipInfo make the same call, and
 * both copy vip_time and is_vip into the LoginBean held by ConfigStorage and save it back. Only
 * the instance method reports to a view; the static one drops errors.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.PayRecordBean;
import com.melterio.calculator.dto.VipCardBean;
import com.melterio.calculator.dto.VipInfoBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IVipView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.List;

public class VIPPresenter extends BasePresenter {

    private final IVipView iVipView;

    public VIPPresenter(IVipView iVipView) {
        this.iVipView = iVipView;
    }

    /**
     * Card data goes to getVipS and failures to getVipF, with the dialog closed first on both
     * paths.
     */
    public void getVipCard() {
        NetworkMaster.getInstance().getCommonService().getVipCard(
                new ServiceCallback<BaseResp<VipCardBean>>() {
                    @Override
                    public void onSuccess(BaseResp<VipCardBean> bean) {
                        DialogHelper.hideDialog();
                        if (bean.getCode() == 1) {
                            iVipView.getVipS(bean.getData());
                        } else {
                            iVipView.getVipF(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iVipView.getVipF(e.errorInfo.error);
                    }
                });
    }

    public void getVipInfo() {
        NetworkMaster.getInstance().getCommonService().getVipInfo(
                new ServiceCallback<BaseResp<VipInfoBean>>() {
                    @Override
                    public void onSuccess(BaseResp<VipInfoBean> bean) {
                        DialogHelper.hideDialog();
                        if (bean.getCode() == 1) {
                            // The view is told before the stored user is updated, so code in
                            // getVipInfoS that reads ConfigStorage still sees the old vip_time and
                            // is_vip.
                            iVipView.getVipInfoS(bean.getData());
                            // Read, change and save: the whole LoginBean is fetched, the two VIP
                            // fields of its userinfo are overwritten, and it is saved back with
                            // its other fields unchanged.
                            LoginBean userBean = ConfigStorage.getInstance().getUserBean();
                            userBean.getUserinfo().setVip_time(bean.getData().getVip_time());
                            userBean.getUserinfo().setIs_vip(bean.getData().getIs_vip());
                            ConfigStorage.getInstance().saveUserBean(userBean);
                        } else {
                            iVipView.getVipInfoF(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iVipView.getVipInfoF(e.errorInfo.error);
                    }
                });
    }


    /**
     * No dialog is closed here, and the history arrives as a list of PayRecordBean.
     */
    public void payHistory() {
        NetworkMaster.getInstance().getCommonService().payHistory(
                new ServiceCallback<BaseResp<List<PayRecordBean>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<PayRecordBean>> bean) {
                        if (bean.getCode() == 1) {
                            iVipView.getPayHistoryS(bean.getData());
                        } else {
                            iVipView.getPayHistoryF(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iVipView.getPayHistoryF(e.errorInfo.error);
                    }
                });
    }

    /**
     * Static so it can refresh the stored VIP state without a presenter or view; it closes the
     * dialog on success only and ignores errors.
     */
    public static void loadVipInfo() {
        NetworkMaster.getInstance().getCommonService().getVipInfo(
                new ServiceCallback<BaseResp<VipInfoBean>>() {
                    @Override
                    public void onSuccess(BaseResp<VipInfoBean> bean) {
                        DialogHelper.hideDialog();
                        if (bean.getCode() == 1) {
                            LoginBean userBean = ConfigStorage.getInstance().getUserBean();
                            userBean.getUserinfo().setVip_time(bean.getData().getVip_time());
                            userBean.getUserinfo().setIs_vip(bean.getData().getIs_vip());
                            ConfigStorage.getInstance().saveUserBean(userBean);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }
}
