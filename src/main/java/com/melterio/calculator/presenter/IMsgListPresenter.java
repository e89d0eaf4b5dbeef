/*
 * Fetches the message list and a single message's details through the common network service and
 * reports them to the IMsgListView supplied at construction. Both methods show a loading dialog
 * before sending and hide it in both the success and error callbacks, so the dialog closes
 * whichever callback runs. Code 1 counts as success; other codes and ApiException errors become
 * fail callbacks carrying the message text.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.MsgBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IMsgListView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.List;

public class IMsgListPresenter extends BasePresenter {
    private IMsgListView iView;

    public IMsgListPresenter(IMsgListView iView) {
        this.iView = iView;
    }

    //获取消息列表
    public void getMsgList() {
        DialogHelper.showLoadingDialog();
        // The list payload is passed to getMsgSuccess as the server returned it; an empty or null
        // list is not checked here.
        NetworkMaster.getInstance().getCommonService().getMsgList(new ServiceCallback<BaseResp<List<MsgBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<MsgBean>> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.getMsgSuccess(resp.getData());
                } else {
                    iView.getMsgFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.getMsgFail(e.errorInfo.error);
            }
        });
    }

    //获取消息详情
    public void getMsgInfo(String msgId) {
        DialogHelper.showLoadingDialog();
        // msgId is forwarded to getMsgInfo as given, and the single MsgBean from a code 1 reply
        // goes to getMsgInfoSuccess.
        NetworkMaster.getInstance().getCommonService().getMsgInfo(msgId, new ServiceCallback<BaseResp<MsgBean>>() {
            @Override
            public void onSuccess(BaseResp<MsgBean> resp) {
                DialogHelper.hideDialog();
                if (resp.getCode() == 1) {
                    iView.getMsgInfoSuccess(resp.getData());
                } else {
                    iView.getMsgInfoFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.getMsgInfoFail(e.errorInfo.error);
            }
        });
    }

}
