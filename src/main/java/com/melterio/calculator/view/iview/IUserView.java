/*
 * Callbacks for clearing the user, with a failure message, and for a pay-open flag passed as a
 * string.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.view.base.IBaseView;

public interface IUserView extends IBaseView {

    void clearUserSuccess();

    void clearUserFail(String msg);

    void isOpenPay(String open);
}
