/*
 * Adds a registration result, a LoginBean or a message, to the SMS callbacks.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.LoginBean;

public interface IRegisterView extends ISmsView {

    void registerSuccess(LoginBean loginBean);

    void registerFail(String msg);
}
