/*
 * Lists, adds and deletes product names through the common service, and keeps the listed names
 * locally. Each call sends a response code of 1 to the IProductView success method, and any other
 * code or an ApiException to the fail method with its message. Only the list call writes the local
 * copy, after the view has already received the data. OfferUtilPresenter extends this class and
 * passes its view up, so these calls also serve that screen.
 */
package com.melterio.calculator.presenter;

import android.app.Dialog;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.utils.SpUtils;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IProductView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 品名相关
 */
public class ProductPresenter extends BasePresenter {
    /**
     * Private to this class; subclasses hold their own typed reference to the same view object.
     */
    private IProductView iView;

    public ProductPresenter(IProductView view) {
        this.iView = view;
    }

    public void getProductList() {
        NetworkMaster.getInstance().getCommonService().getProductList(new ServiceCallback<BaseResp<List<ChooseGoodsNameBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<ChooseGoodsNameBean>> response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.getProductListSuccess(response.getData());
                    // Runs after the view callback, so every successful fetch overwrites the names
                    // stored under offer_name_list with the latest list.
                    saveProduct(response.getData());
                } else {
                    iView.getProductListFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getProductListFail(e.errorInfo.error);
            }
        });
    }


    /**
     * 删除品名
     */
    public void delProduct(String id) {
        NetworkMaster.getInstance().getCommonService().delProduct(ConfigStorage.getInstance().getToken(), id, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.delProductSuccess();
                } else {
                    iView.delProductFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.delProductFail(e.errorInfo.error);
            }
        });
    }

    /**
     * 添加品名
     */
    public void addProduct(String name, Dialog dialog) {
        // The dialog passed in is returned untouched through addProductSuccess; a failure reports
        // only the message and does not hand the dialog back.
        NetworkMaster.getInstance().getCommonService().addProduct(ConfigStorage.getInstance().getToken(),
                name,new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp response) {
                        DialogHelper.hideDialog();
                        if (response.getCode() == 1) {
                            iView.addProductSuccess(dialog);
                        } else {
                            iView.addProductFail(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.addProductFail(e.errorInfo.error);
                    }
                });
    }

    //保存品名到本地
    private void saveProduct(List<ChooseGoodsNameBean> data) {
        // Keeps only non-empty product names, in their original order. A fetched list of three
        // with one blank name stores a two-item array, and an empty list stores an empty array.
        List<String> names = new ArrayList<>();
        for (ChooseGoodsNameBean bean : data) {
            if (!TextUtils.isEmpty(bean.getProduct())) {
                names.add(bean.getProduct());
            }
        }
        // Stored as a fastjson string, so any reader of offer_name_list must parse it back into a
        // list of strings.
        SpUtils.putString("offer_name_list", JSON.toJSONString(names));
    }
}
