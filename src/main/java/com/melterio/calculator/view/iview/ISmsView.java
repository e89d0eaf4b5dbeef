/*
 * SMS sending callbacks: success hands back a TextView, failure a message string; IBindView,
 * IChangePhoneView and IRegisterView extend it.
 */
package com.melterio.calculator.view.iview;

import android.widget.TextView;

import com.melterio.calculator.view.base.IBaseView;

public interface ISmsView extends IBaseView {

    void sendSmsSuccess(TextView smsText);

    void sendSmsFail(String msg);
}
