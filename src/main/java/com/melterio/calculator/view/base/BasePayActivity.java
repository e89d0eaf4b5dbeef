/*
 * Adds paid-membership purchase to the base activity. orderPay asks the server for an order, then
 * passes it to the Alipay SDK on a worker thread or to the WeChat SDK. A successful client result,
 * arriving through mHandler or a type-66 bus event with message "0", starts a timer that polls the
 * membership endpoint every 1500 ms. Polling ends when the returned vip_time differs from the one
 * in vipInfoBean; the saved user is then updated and onPaySuccess runs. Subclasses must set
 * vipInfoBean before a payment completes, because orderQuery reads it.
 */
package com.melterio.calculator.view.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.melterio.calculator.dto.AliPayResult;
import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.VipInfoBean;
import com.melterio.calculator.dto.WXPayResultBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BasePayActivity extends BaseActivity {

    /**
     * Message code marking an Alipay result posted from the worker thread to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;

    protected VipInfoBean vipInfoBean;

    /**
     * Both stay null while no poll is running; startTime checks them so it does not start a second
     * timer.
     */
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Holds the last is_vip value from the server; a non-zero value makes the timer task stop
     * itself on its next run.
     */
    private int is_pay = 0;

    /**
     * Created in wxPay for each WeChat request, separately from the share base's iwxapi.
     */
    protected IWXAPI mWxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //订单支付
    public void orderPay(final int cardId, final int payItem) {
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("card_id", cardId);
        // payItem 0 is sent as alipay and every other value as wechat; on success, only 0 and 1
        // start a payment.
        map.put("type", 0 == payItem ? "alipay" : "wechat");
        NetworkMaster.getInstance().getCommonService().orderPay(map, new ServiceCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(BaseResp<String> baseResp) {
                // Code 1 means success; the data string is the Alipay order string for payItem 0,
                // or WeChat parameters as JSON for payItem 1.
                if (baseResp.getCode() == 1) {
                    if (payItem == 0) {
                        aliPay(baseResp.getData());
                    } else if (payItem == 1) {
                        wxPay(JSON.parseObject(baseResp.getData(), WXPayResultBean.class));
                    }
                } else {
                    ToastUtils.showCenterToast(baseResp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                ToastUtils.showCenterToast("支付失败");
            }
        });
    }

    //订单查询
    public void orderQuery() {
        // The timer task calls this repeatedly until payment is seen, and each successful reply
        // refreshes is_pay.
        NetworkMaster.getInstance().getCommonService().getVipInfo(new ServiceCallback<BaseResp<VipInfoBean>>() {
            @Override
            public void onSuccess(BaseResp<VipInfoBean> baseResp) {
                if (baseResp.getCode() == 1) {
                    is_pay = baseResp.getData().getIs_vip();
                    // Payment is recognised by vip_time changing: for example, a held value X and
                    // a returned value Y start the success path, while an equal or null value
                    // keeps polling.
                    if (baseResp.getData().getVip_time() != null && !baseResp.getData().getVip_time().equals(vipInfoBean.getVip_time())) {
                        // The timer is stopped before the success steps so that later ticks cannot
                        // repeat them.
                        timer.cancel();
                        timer = null;
                        task = null;
                        //支付成功
                        vipInfoBean.setIs_vip(1);
                        vipInfoBean.setVip_time(baseResp.getData().getVip_time());
                        // The cached login user is updated and saved too, so the stored user
                        // record matches the new membership.
                        LoginBean loginBean = ConfigStorage.getInstance().getUserBean();
                        loginBean.getUserinfo().setIs_vip(1);
                        loginBean.getUserinfo().setVip_time(vipInfoBean.getVip_time());
                        ConfigStorage.getInstance().saveUserBean(loginBean);
                        onPaySuccess();
                        DialogHelper.hideDialog();
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                // An error only hides the loading dialog; a running timer keeps calling this
                // method.
                DialogHelper.hideDialog();
            }
        });
    }

    private void aliPay(final String orderInfo) {
        DialogHelper.showLoadingDialog("支付中", -1);
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // payV2 blocks until the user leaves the payment UI, so it runs on a new thread,
                // and the result map goes back to the UI thread through mHandler.
                PayTask alipay = new PayTask(BasePayActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void wxPay(WXPayResultBean payResultBean) {
        // Without parameters no request is built, and only a failure toast is shown.
        if (payResultBean == null) {
            ToastUtils.showCenterToast("支付失败");
            return;
        }
        DialogHelper.showLoadingDialog("支付中", -1);
        mWxApi = WXAPIFactory.createWXAPI(this, payResultBean.getAppid());

        PayReq request = new PayReq();
        request.appId = payResultBean.getAppid();
        request.partnerId = payResultBean.getPartnerid();
        request.prepayId = payResultBean.getPrepayid();
        // The package value is a fixed string; the other fields are copied unchanged from the
        // server reply.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = payResultBean.getNoncestr();
        request.timeStamp = payResultBean.getTimestamp();
        request.sign = payResultBean.getSign();

        // sendReq only hands the request to WeChat and returns no payment result, so the loading
        // dialog stays until a later event hides it.
        mWxApi.sendReq(request);
    }

    @Override
    public void onMessage(MessageEvent event) {
        // The base handling runs first, so login and home events still work in payment screens.
        super.onMessage(event);
        // For type 66, message "0" starts polling, "-2" is treated as a cancel and any other
        // message as a failure; the last two close the dialog.
        if (event.getType() == 66) {
            if ("0".equals(event.getMsg())) {
                startTime();
            } else if ("-2".equals(event.getMsg())) {
                //支付取消
                ToastUtils.showCenterToast("支付取消");
                DialogHelper.hideDialog();
            } else {
                //支付失败
                ToastUtils.showCenterToast("支付失败");
                DialogHelper.hideDialog();
            }
        }
    }

    private void startTime() {
        // A running poll is kept, so repeated success signals do not start extra timers.
        if (timer == null || task == null) {
            timer = new Timer();
            task = new TimerTask() {
                public void run() {
                    // This runs on the Timer's own thread, not the UI thread.
                    if (is_pay == 0) {
                        orderQuery();
                    } else {
                        if (timer != null) {
                            timer.cancel();
                        }
                        timer = null;
                        task = null;
                    }
                }
            };
            // With a delay of 0 and a period of 1500 ms, the first query is immediate and then one
            // follows every 1.5 seconds.
            timer.schedule(task, 0, 1500);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further server queries once the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }

    //通过这个Handler，去访问服务器接口，支付是否完成.
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            // Runs on the thread that created this handler, which is the main thread for an
            // activity field, so toasts and dialogs are touched there.
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //支付成功
                        startTime();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        ToastUtils.showCenterToast("支付失败");
                        DialogHelper.hideDialog();
                    }
                    break;
                }
            }
        }

        ;
    };

    /**
     * Called after vipInfoBean and the saved user have both been updated to the new membership.
     */
    public abstract void onPaySuccess();
}
