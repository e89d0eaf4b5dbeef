/*
 * Login callbacks: success passes an isFirst flag with the LoginBean, failure a message string.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.LoginBean;
import com.melterio.calculator.view.base.IBaseView;

public interface ILoginView extends IBaseView {

    void loginSuccess(boolean isFirst, LoginBean loginBean);

    void loginFail(String msg);
}
