/*
 * Callback contract for ad requests: success hands over an AdBean or ShareAdBean, failure a
 * message string.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.AdBean;
import com.melterio.calculator.dto.ShareAdBean;
import com.melterio.calculator.view.base.IBaseView;

public interface IAdView extends IBaseView {

    void onAdSuccess(AdBean bean);

    void onAdFail(String msg);
    
    void onShareAdSuccess(ShareAdBean bean);
}
