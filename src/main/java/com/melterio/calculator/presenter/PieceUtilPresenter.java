/*
 * Loads the saved piece task names with the stored token and passes them to IPieceUtilView when
 * the response code is 1.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IPieceUtilView;

import java.util.List;

public class PieceUtilPresenter extends BasePresenter {
    private IPieceUtilView iView;

    public PieceUtilPresenter(IPieceUtilView view) {
        this.iView = view;
    }

    /**
     *  获取散片单名称列表
     */
    public void getPieceTaskNames() {
        // Other codes and every ApiException are ignored, and no dialog is shown or hidden, so on
        // failure the view is simply not called.
        NetworkMaster.getInstance().getCommonService().getPieceTaskNames(ConfigStorage.getInstance().getToken(),
                new ServiceCallback<BaseResp<List<String>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<String>> response) {
                        if (response.getCode() == 1) {
                            iView.getTaskNamesSuccess(response.getData());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                    }
                });
    }
}
