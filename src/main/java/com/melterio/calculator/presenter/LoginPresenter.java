/*
 * Drives login through the common network service for four routes: password map, SMS map, visitor
 * map and WeChat. Every route reports to the ILoginView passed in. The WeChat route is a chain.
 * getWxOpenID exchanges an authorization code for an access token and openid. getWxUserInfo uses
 * those to fetch the profile and stores its unionid and nickname. loginWx then posts that unionid
 * to the app server. Each step starts the next only when WeChat's errcode is 0, and every failure
 * along the chain ends in loginFail.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.WxBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.StoreUtils;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.ILoginView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.Map;

public class LoginPresenter extends BasePresenter {
    /**
     * Set only by getWxUserInfo after a zero errcode; stays null until the WeChat chain reaches
     * that step.
     */
    private String unionid;
    private String wx_username;

    private final ILoginView iLoginView;

    public LoginPresenter(ILoginView iLoginView) {
        this.iLoginView = iLoginView;
    }

    public void login(Map<String, Object> map) {
        // Both callbacks hide this dialog before notifying the view, so it closes on success,
        // rejection and error alike.
        DialogHelper.showLoadingDialog("登录中", 0);
        NetworkMaster.getInstance().getCommonService().login(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    // The first argument is false for the password, SMS and WeChat logins; only
                    // loginVisitor passes true.
                    iLoginView.loginSuccess(false,resp.getData());
                } else {
                    iLoginView.loginFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(e.errorInfo.error);

            }
        });
    }

    public void loginSms(Map<String, Object> map) {
        DialogHelper.showLoadingDialog("登录中", 0);

        NetworkMaster.getInstance().getCommonService().loginSms(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iLoginView.loginSuccess(false,resp.getData());
                } else {
                    iLoginView.loginFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(e.errorInfo.error);
            }
        });
    }

    public void loginVisitor(Map<String, Object> map) {
        DialogHelper.showLoadingDialog("登录中", 0);

        NetworkMaster.getInstance().getCommonService().loginVisitor(map, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    // true tells the view that this session came from the visitor login.
                    iLoginView.loginSuccess(true,resp.getData());
                } else {
                    iLoginView.loginFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(e.errorInfo.error);
            }
        });
    }

    public void getWxOpenID(String code) {
        DialogHelper.showLoadingDialog("登录中", 0);
        // Exchanges the WeChat authorization code for a token with the grant type
        // "authorization_code". The reply is a WxBean rather than a BaseResp, so success is judged
        // by errcode 0 instead of code 1.
        NetworkMaster.getInstance().getCommonService().getWxOpenID("YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET", code, "authorization_code", new ServiceCallback<WxBean>() {
            @Override
            public void onSuccess(WxBean bean) {
                // The dialog is dismissed here, before the profile request starts.
                DialogHelper.hideDialog();
                if (bean.getErrcode() == 0) {
                    getWxUserInfo(bean.getAccess_token(),bean.getOpenid());
                }else {
                    iLoginView.loginFail(bean.getErrmsg());
                    DialogHelper.hideDialog();

                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(e.errorInfo.error);
            }
        });
    }

    public void getWxUserInfo(String accessToken, String openId) {
        NetworkMaster.getInstance().getCommonService().getWxUserInfo(accessToken, openId, new ServiceCallback<WxBean>() {
            @Override
            public void onSuccess(WxBean bean) {
                DialogHelper.hideDialog();

                if (bean.getErrcode() == 0) {
                    // Saves the unionid and nickname for the getters before loginWx begins, so
                    // they stay set even if the app-server login later fails.
                    unionid=bean.getUnionid();
                    wx_username=bean.getNickname();
                    loginWx(bean.getUnionid());
                }else {
                    iLoginView.loginFail(bean.getErrmsg());
                    DialogHelper.hideDialog();
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(e.errorInfo.error);

            }
        });
    }
    public void loginWx(String unionid) {

        // Starts from the shared common POST parameters and adds the unionid under the key
        // wx_unionid.
        Map<String, Object> stringObjectMap = HttpsUtil.getCommonPostRequest();
        stringObjectMap.put("wx_unionid", unionid);
        NetworkMaster.getInstance().getCommonService().loginWx(stringObjectMap, new ServiceCallback<BaseResp<LoginBean>>() {
            @Override
            public void onSuccess(BaseResp<LoginBean> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iLoginView.loginSuccess(false,resp.getData());
                    // Records in StoreUtils that the session came from WeChat; this flag is
                    // written only after a code 1 reply.
                    StoreUtils.put("isWX",true);
                } else {
                    iLoginView.loginFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iLoginView.loginFail(e.errorInfo.error);
            }
        });
    }

    /**
     * Both getters return null until getWxUserInfo has received an errcode of 0.
     */
    public String getUnionid() {
        return unionid;
    }
    public String getWx_username() {
        return wx_username;
    }

}
