/*
 * Requests advertising data from the shared common service and reports the outcome to the IAdView
 * held from construction. Each request is asynchronous: the anonymous ServiceCallback runs later,
 * and a response code of 1 is treated as success while other codes and transport errors become
 * failure callbacks.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.AdBean;
import com.melterio.calculator.dto.ShareAdBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IAdView;

public class AdPresenter extends BasePresenter {
    private final IAdView iView;

    public AdPresenter(IAdView iView) {
        this.iView = iView;
    }

    /**
     * Forwards the ad payload on code 1; any other code passes the server message, and an
     * ApiException passes its error text, to onAdFail.
     */
    public void getAd() {
        NetworkMaster.getInstance().getCommonService().getAd(new ServiceCallback<BaseResp<AdBean>>() {
            @Override
            public void onSuccess(BaseResp<AdBean> resp) {
                if (resp.getCode() == 1) {
                    iView.onAdSuccess(resp.getData());
                } else {
                    iView.onAdFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.onAdFail(e.errorInfo.error);
            }
        });
    }
    public void getShareAd() {
        NetworkMaster.getInstance().getCommonService().getShareAd(new ServiceCallback<BaseResp<ShareAdBean>>() {
            @Override
            public void onSuccess(BaseResp<ShareAdBean> resp) {
                // Only a code 1 reply reaches the view; other codes and errors produce no view
                // callback.
                if (resp.getCode() == 1) {
                    iView.onShareAdSuccess(resp.getData());
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

}
