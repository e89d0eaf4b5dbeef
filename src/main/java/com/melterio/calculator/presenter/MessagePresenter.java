/*
 * Fetches the unread-message count through the common network service and passes it to the
 * IMessageView given at construction. A reply with code 1 delivers the MsgCountBean to getUnRead.
 * Other codes pass the server message, and an ApiException passes its error text, to
 * getUnReadFail.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.MsgCountBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IMessageView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

public class MessagePresenter extends BasePresenter {
    private final IMessageView iView;

    public MessagePresenter(IMessageView iView) {
        this.iView = iView;
    }

    public void getUnRead() {
        NetworkMaster.getInstance().getCommonService().getUnRead(new ServiceCallback<BaseResp<MsgCountBean>>() {
            @Override
            public void onSuccess(BaseResp<MsgCountBean> resp) {
                // Closes any loading dialog opened by the caller; this happens only when the
                // server replies, not in onError.
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.getUnRead(resp.getData());
                } else {
                    iView.getUnReadFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getUnReadFail(e.errorInfo.error);
            }
        });
    }
}
