/*
 * Searches, adds and deletes quick offers for an IOfferView. Search and add run without a loading
 * dialog, while delete shows one and hides it on both outcomes. Add and delete carry the list
 * position through the callback to the view's success method. A response code of 1 counts as
 * success; anything else, or an ApiException, reports failure with its message.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.OfferBean;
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

public class QuickOfferPresenter extends BasePresenter {
    private IOfferView iView;

    public QuickOfferPresenter(IOfferView view) {
        this.iView = view;
    }

    public void searchQuickOffer(String query, String price, String product, int page) {
        // Page size is fixed at 50. The query, price and product filters are sent as given, and no
        // token is passed.
        NetworkMaster.getInstance().getCommonService().searchQuickOffer(query, price, product, page, 50, new ServiceCallback<BaseResp<List<OfferBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<OfferBean>> response) {
                if (response.getCode() == 1) {
                    iView.getOfferListSuccess(response.getData());
                } else {
                    iView.getOfferListFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getOfferListFail(e.errorInfo.error);
            }
        });
    }

    public void addOffer(Map<String, Object> map,int position) {
        // On code 1 the server's string data goes to addQuickOfferSuccess together with the
        // position given here; failures report through addOfferFail without the position.
        NetworkMaster.getInstance().getCommonService().addQuickOffer( map,new ServiceCallback<BaseResp<String>>() {
            @Override
            public void onSuccess(BaseResp<String> response) {
                if (response.getCode() == 1) {
                    iView.addQuickOfferSuccess(response.getData(),position);
                } else {
                    iView.addOfferFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.addOfferFail(e.errorInfo.error);
            }
        });
    }

    public void delOffer(String id,int position) {
        // The id is added to the shared post map from HttpsUtil, so the request also carries that
        // map's common fields.
        Map<String,Object> map = HttpsUtil.getCommonPostRequest();
        map.put("id",id);
        DialogHelper.showLoadingDialog("删除中", 0L);
        NetworkMaster.getInstance().getCommonService().delQuickOffer(map, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.delOfferSuccess(position);
                } else {
                    iView.delOfferFail(response.getMsg());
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
