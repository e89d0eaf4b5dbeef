/*
 * Asks the server for the latest app version and then either opens an update dialog or shows a
 * toast. The flag passed to checkVersion decides whether the dialog appears even when the
 * installed build is current. Results go straight to the UI through UpdateDialog and ToastUtils
 * rather than through a view interface.
 */
package com.melterio.calculator.presenter;

import android.app.Activity;
import android.content.Context;

import com.melterio.calculator.BuildConfig;
import com.melterio.calculator.MyApplication;
import com.melterio.calculator.dto.UpdateBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.ToastUtils;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.widgets.dialog.UpdateDialog;

public class UpdatePresenter extends BasePresenter {

    private Context mContext;

    public UpdatePresenter(Activity context) {
        mContext = context;
    }

    /**
     * With showDialog true, a successful response always opens the dialog; with false it opens
     * only when the server's android_version is greater than BuildConfig.VERSION_CODE, so
     * installed 40 against server 41 opens it, while 41 against 41 shows the up-to-date toast.
     */
    public void checkVersion(final boolean showDialog) {
        NetworkMaster.getInstance().getCommonService().checkVersion(
                new ServiceCallback<BaseResp<UpdateBean>>() {
                    @Override
                    public void onSuccess(BaseResp<UpdateBean> bean) {
                        // A code of 1 with null data falls to the else branch and toasts the
                        // server message.
                        if (bean.getCode() == 1 && bean.getData() != null) {
                            // 222 is the installed version code
                            if (showDialog || BuildConfig.VERSION_CODE < bean.getData().getAndroid_version()) {
                                // The dialog is built on the activity that MyApplication reports
                                // as current, not on mContext.
                                new UpdateDialog.Builder(MyApplication.getCurrentActivity())
                                        .setUpdateBean(bean.getData()).show();
                            } else {
                                ToastUtils.showCenterToast("当前版本为最新版本！");
                            }
                        } else {
                            ToastUtils.showCenterToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        ToastUtils.showCenterToast(e.errorInfo.error);
                    }
                });
    }
}
