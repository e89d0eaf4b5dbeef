/*
 * Requests an SMS verification code with caller-built parameters and reports the outcome to the
 * ISmsView. The two sendSMS overloads make the same call and differ only in what reaches
 * sendSmsSuccess: null, or the TextView the caller passed in. A code of 1 counts as success; any
 * other code sends the server message to sendSmsFail, and an ApiException sends its error text
 * there.
 */
package com.melterio.calculator.presenter;

import android.widget.TextView;

import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.ISmsView;

import java.util.Map;

public class SendSmsPresenter extends BasePresenter {
    private final ISmsView iSmsView;

    public SendSmsPresenter(ISmsView iSmsView) {
        this.iSmsView = iSmsView;
    }

    /**
     * The map is forwarded unchanged as the request parameters, and no keys are checked here.
     */
    public void sendSMS(Map<String, Object> map) {
        NetworkMaster.getInstance().getCommonService().getSmsCode(map,
                new ServiceCallback<BaseResp<String>>() {
                    @Override
                    public void onSuccess(BaseResp<String> respBean) {
                        if (respBean.getCode() == 1) {
                            // Passes null because this overload has no TextView, so
                            // implementations of sendSmsSuccess must accept a null argument.
                            iSmsView.sendSmsSuccess(null);
                        } else {
                            iSmsView.sendSmsFail(respBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iSmsView.sendSmsFail(e.errorInfo.error);
                    }
                });
    }

    /**
     * textView is final so the anonymous callback can capture it and hand it back on success,
     * letting the view act on the widget the caller supplied.
     */
    public void sendSMS(Map<String, Object> map, final TextView textView) {
        NetworkMaster.getInstance().getCommonService().getSmsCode(map,
                new ServiceCallback<BaseResp<String>>() {
                    @Override
                    public void onSuccess(BaseResp<String> respBean) {
                        if (respBean.getCode() == 1) {
                            iSmsView.sendSmsSuccess(textView);
                        } else {
                            iSmsView.sendSmsFail(respBean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iSmsView.sendSmsFail(e.errorInfo.error);
                    }
                });
    }
}
