/*
 * Sends recognition requests to the common network service, either for an image URL or for raw
 * text, and hands the result to the IOcrView supplied at construction. Both requests start from
 * the shared common POST parameters, add their own fields and show a loading dialog titled "识别中".
 * The reply data is a list of string lists, delivered unchanged to onOcrSuccess on code 1. Other
 * codes and ApiException errors go to onOcrFail with their message text.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IOcrView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.List;
import java.util.Map;

public class OcrPresenter extends BasePresenter {
    private final IOcrView iView;

    public OcrPresenter(IOcrView iView) {
        this.iView = iView;
    }

    public void ocrImage(String imgUrl,int baopan) {
        DialogHelper.showLoadingDialog("识别中", 0);

        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        // imgurl carries the image location and baopan carries the integer the caller gave;
        // neither is validated here.
        map.put("imgurl", imgUrl);
        map.put("baopan", baopan);
        NetworkMaster.getInstance().getCommonService().ocrImage(map, new ServiceCallback<BaseResp<List<List<String>>>>() {
            @Override
            public void onSuccess(BaseResp<List<List<String>>> resp) {
                if (resp.getCode() == 1) {
                    iView.onOcrSuccess(resp.getData());
                } else {
                    iView.onOcrFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.onOcrFail(e.errorInfo.error);

            }
        });

    }

    public void ocrText(String text) {
        DialogHelper.showLoadingDialog("识别中", 0);

        Map<String, Object> map = HttpsUtil.getCommonPostRequest();
        // The text is sent under the key text and answered with the same nested-list shape as
        // image recognition.
        map.put("text", text);
        NetworkMaster.getInstance().getCommonService().ocrText(map, new ServiceCallback<BaseResp<List<List<String>>>>() {
            @Override
            public void onSuccess(BaseResp<List<List<String>>> resp) {
                if (resp.getCode() == 1) {
                    iView.onOcrSuccess(resp.getData());
                } else {
                    iView.onOcrFail(resp.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.onOcrFail(e.errorInfo.error);

            }
        });

    }
}
