/*
 * Lists, adds and deletes offers through the common network service and reports each outcome to
 * the IOfferView given at construction. Every method shows a loading dialog before sending and
 * hides it in both the success and error callbacks. Code 1 then goes to the success callback, and
 * anything else goes to the matching fail callback with the server or ApiException message. The
 * list request carries the token from ConfigStorage, the delete request builds its map from the
 * shared common POST parameters, and add takes a map built by the caller.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IOfferView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.List;
import java.util.Map;

public class OfferPresenter extends BasePresenter {
    private IOfferView iView;

    public OfferPresenter(IOfferView iView) {
        this.iView = iView;
    }

    // 分页获取列表，每页10条
    public void getOfferList(int page, String keyword) {
        DialogHelper.showLoadingDialog();
        // The token is read at call time, so a login or logout before the call changes what is
        // sent. page and keyword are forwarded unchanged with a fixed page size of 10.
        NetworkMaster.getInstance().getCommonService().getOfferList(ConfigStorage.getInstance().getToken(), page, 10, keyword, new ServiceCallback<BaseResp<List<OfferBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<OfferBean>> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.getOfferListSuccess(resp.getData());
                } else {
                    iView.getOfferListFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.getOfferListFail(e.errorInfo.error);

            }
        });
    }

    public void addOffer(Map<String, Object> map) {
        DialogHelper.showLoadingDialog("保存中", 0);

        // The reply body is not read beyond its code and message.
        NetworkMaster.getInstance().getCommonService().addOffer(map, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.addOfferSuccess();
                } else {
                    iView.addOfferFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.addOfferFail(e.errorInfo.error);

            }
        });
    }

    public void delOffer(int id) {
        // The offer id goes into the shared common POST parameters under the key id.
        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        map.put("id", id);
        DialogHelper.showLoadingDialog("删除中", 0);

        NetworkMaster.getInstance().getCommonService().delOffer(map, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.delOfferSuccess();
                } else {
                    iView.delOfferFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.delOfferFail(e.errorInfo.error);

            }
        });
    }
}
