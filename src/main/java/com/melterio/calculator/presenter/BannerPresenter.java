/*
 * Loads banner lists and reports banner reads through the common network service, relaying results
 * to the IBannerView given at construction. Both list requests use the same view callbacks, so the
 * view cannot tell from the callback which list arrived. Code 1 counts as success, and the server
 * message or ApiException error text is passed on as failure.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.BannerBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IBannerView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.List;

public class BannerPresenter extends BasePresenter {
    private final IBannerView iView;

    public BannerPresenter(IBannerView iView) {
        this.iView = iView;
    }

    //banner列表
    public void getBanner() {
        // hideDialog runs before the code check, so a dialog shown by the caller closes whether
        // the server accepted the request or not; neither list method opens a dialog itself.
        NetworkMaster.getInstance().getCommonService().getBanner(new ServiceCallback<BaseResp<List<BannerBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<BannerBean>> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.getBannerSuccess(resp.getData());
                } else {
                    iView.getBannerFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getBannerFail(e.errorInfo.error);

            }
        });
    }

    //快捷banner列表
    public void getQuickBanner() {
        // Same handling as getBanner, reusing getBannerSuccess and getBannerFail for the quick
        // list.
        NetworkMaster.getInstance().getCommonService().getQuickBanner(new ServiceCallback<BaseResp<List<BannerBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<BannerBean>> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.getBannerSuccess(resp.getData());
                } else {
                    iView.getBannerFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getBannerFail(e.errorInfo.error);

            }
        });
    }

    public void bannerRead(String bannerId) {
        // Sends a read notice for the given banner id; both callbacks ignore the result, so
        // nothing reaches the view.
        NetworkMaster.getInstance().getCommonService().bannerRead(bannerId, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp resp) {

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }
}
