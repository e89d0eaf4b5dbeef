/*
 * Callbacks for formula, rate list and task-name results; each failure method takes a message
 * string, and addFormulaSuccess also passes back a Dialog.
 */
package com.melterio.calculator.view.iview;

import android.app.Dialog;

import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.dto.RateListBean;

import java.util.List;

/**
 * Extending IProductView means an implementer must also handle every product list, delete and add
 * callback.
 */
public interface IOfferUtilView extends IProductView {

    void getFormulaListSuccess(List<ChooseFormulaBean> list);

    void getFormulaListFail(String msg);

    void delFormulaSuccess();

    void delFormulaFail(String msg);

    void checkFormulaSuccess(String msg);

    void checkFormulaFail(String msg);

    /**
     * Receives the Dialog along with the formula's name and text.
     */
    void addFormulaSuccess(String name, String formula, Dialog dialog);

    void addFormulaFail(String msg);

    void getRateListSuccess(RateListBean rateListBean);

    void getRateListFail(String msg);

    void getTaskNamesSuccess(List<String> list);
}
