/*
 * Adds a phone-number change request on top of the SMS sending inherited from SendSmsPresenter,
 * which receives the same IChangePhoneView. The caller builds the parameter map. The reply is
 * mapped to changePhoneSuccess on code 1, and otherwise to changePhoneFail with the server message
 * or the ApiException error text.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.iview.IChangePhoneView;

import java.util.Map;

public class ChangePhonePresenter extends SendSmsPresenter {
    private final IChangePhoneView iView;

    public ChangePhonePresenter(IChangePhoneView iView) {
        super(iView);
        this.iView=iView;
    }
    //修改手机号
    public void changePhone(Map<String, Object> map){
        // No loading dialog is shown or hidden here, and the String payload is discarded.
        NetworkMaster.getInstance().getCommonService().changePhone(map, new ServiceCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(BaseResp<String> resp) {
                if(resp.getCode()==1){
                    iView.changePhoneSuccess();
                }else {
                    iView.changePhoneFail(resp.getMsg());
                }
            }
            @Override
            public void onError(ApiException e) {
                iView.changePhoneFail(e.errorInfo.error);

            }
        });
    }

}
