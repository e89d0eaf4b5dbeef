/*
 * Adds binding and password-change results to the ISmsView callbacks; each failure carries a
 * message string.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.LoginBean;

public interface IBindView extends ISmsView {

    void bindSuccess(LoginBean loginBean);

    void bindFail(String msg);

    void changePsdSuccess();

    void changePsdFail(String msg);
}
