/*
 * Two success and failure pairs, one delivering a list of MsgBean, the other a single MsgBean;
 * failures carry a message string.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.MsgBean;
import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface IMsgListView extends IBaseView {

    void getMsgSuccess(List<MsgBean> list);

    void getMsgFail(String msg);

    void getMsgInfoSuccess(MsgBean bean);

    void getMsgInfoFail(String msg);
}
