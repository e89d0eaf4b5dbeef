/*
 * Extends the SMS callbacks with a phone-change result, success or message.
 */
package com.melterio.calculator.view.iview;

public interface IChangePhoneView extends ISmsView {

    void changePhoneSuccess();

    void changePhoneFail(String msg);
}
