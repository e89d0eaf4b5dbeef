package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.OfferBean;
import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface IOfferView extends IBaseView {

    void getOfferListSuccess(List<OfferBean> list);

    void getOfferListFail(String msg);

    void addOfferSuccess();

    void addOfferFail(String msg);

    /**
     * Quick-add success hands back the row's server id and the position of the row that was sent.
     */
    void addQuickOfferSuccess(String id, int position);

    void delOfferFail(String msg);

    /**
     * Two success overloads; the int one carries a list position.
     */
    void delOfferSuccess();

    void delOfferSuccess(int position);
}
