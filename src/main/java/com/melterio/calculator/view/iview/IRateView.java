/*
 * Rate list callbacks; success also carries an isFirst flag beside the RateListBean, failure a
 * message.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.RateListBean;
import com.melterio.calculator.view.base.IBaseView;

public interface IRateView extends IBaseView {

    void getRateListSuccess(boolean isFirst, RateListBean list);

    void getRateListFail(String msg);
}
