/*
 * Product callbacks: list success carries ChooseGoodsNameBean items, add success returns a Dialog,
 * delete success carries nothing, and each of the three failures a message string.
 */
package com.melterio.calculator.view.iview;

import android.app.Dialog;

import com.melterio.calculator.dto.ChooseGoodsNameBean;
import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface IProductView extends IBaseView {

    void getProductListSuccess(List<ChooseGoodsNameBean> list);

    void getProductListFail(String msg);

    void delProductSuccess();

    void delProductFail(String msg);

    void addProductSuccess(Dialog dialog);

    void addProductFail(String msg);
}
