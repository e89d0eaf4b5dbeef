/*
 * Adds account registration to the SMS-sending behaviour of SendSmsPresenter, whose constructor
 * gets the same view. register sends the caller's option map unchanged. On code 1 it hands the
 * returned LoginBean to registerSuccess; other codes and an ApiException go to registerFail with
 * the message text.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.iview.IRegisterView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.Map;

/**
 * 注册
 */
public class RegisterPresenter extends SendSmsPresenter {
    /**
     * Typed as IRegisterView so the register callbacks can be reached; the superclass holds the
     * same view under its own type.
     */
    private final IRegisterView iRegisterView;

    public RegisterPresenter(IRegisterView view) {
        super(view);
        this.iRegisterView = view;
    }


    //注册
    public void register(Map<String, Object> options) {
        NetworkMaster.getInstance().getCommonService().register(
                options, new ServiceCallback<BaseResp<LoginBean>>() {
                    @Override
                    public void onSuccess(BaseResp<LoginBean> response) {
                        // Only the success path hides the shared dialog; the error path just
                        // passes the error text to registerFail.
                        DialogHelper.hideDialog();
                        if (response.getCode() == 1) {
                            iRegisterView.registerSuccess(response.getData());
                        } else {
                            iRegisterView.registerFail(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iRegisterView.registerFail(e.errorInfo.error);
                    }
                }
        );
    }
}
