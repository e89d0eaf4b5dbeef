/*
 * Unread-count callbacks: a MsgCountBean on success or a message string on failure.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.MsgCountBean;
import com.melterio.calculator.view.base.IBaseView;

public interface IMessageView extends IBaseView {

    void getUnRead(MsgCountBean countBean);

    void getUnReadFail(String msg);
}
