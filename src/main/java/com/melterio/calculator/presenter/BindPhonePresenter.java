/*
 * Extends SendSmsPresenter, passing the same IBindView to its constructor, so a screen gets the
 * inherited SMS-sending calls plus account binding and password change. Each request takes a map
 * built by the caller and closes the loading dialog on a server reply. Code 1 goes to the success
 * callback; anything else goes to the matching fail callback with the server message or the
 * ApiException error text.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.iview.IBindView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.Map;

public class BindPhonePresenter extends SendSmsPresenter {

    private final IBindView iView;

    public BindPhonePresenter(IBindView iView) {
        super(iView);
        this.iView = iView;
    }

    public void bindPhone(Map<String, Object> map) {
        // Binding posts the map to the registerWx endpoint, and on code 1 the returned LoginBean
        // goes to bindSuccess.
        NetworkMaster.getInstance().getCommonService().registerWx(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.bindSuccess(resp.getData());
                } else {
                    iView.bindFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.bindFail(e.errorInfo.error);
            }
        });
    }

    public void changePsd(Map<String, Object> map) {
        // The String payload of a successful reply is not used, because changePsdSuccess takes no
        // arguments.
        NetworkMaster.getInstance().getCommonService().changePsd(map, new ServiceCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(BaseResp<String> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.changePsdSuccess();
                } else {
                    iView.changePsdFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.changePsdFail(e.errorInfo.error);
            }
        });
    }

}
