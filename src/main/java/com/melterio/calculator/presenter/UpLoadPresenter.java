/*
 * Uploads one local file through the common service while a loading dialog is shown, then reports
 * success, failure or progress to the IUploadView. The dialog opens before the request starts and
 * closes in both the success and error callbacks. Each callback also passes the file path to
 * BitmapManager's del once it has told the view.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.UploadBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.UploadCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IUploadView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;
import com.vachel.editor.util.BitmapManager;

public class UpLoadPresenter extends BasePresenter {
    private final IUploadView iView;

    public UpLoadPresenter(IUploadView iView) {
        this.iView = iView;
    }

    public void uploadFile(final String absolutePath) {
        // Opened before the request so it is already showing if a callback arrives quickly.
        DialogHelper.showLoadingDialog("上传中", 0L);
        NetworkMaster.getInstance().getCommonService().uploadFile(absolutePath,
                new UploadCallback<BaseResp<UploadBean>>() {
                    @Override
                    public void onSuccess(BaseResp<UploadBean> bean) {
                        DialogHelper.hideDialog();
                        if (bean.getCode() == 1) {
                            iView.uploadSuccess(bean.getData());
                        } else {
                            iView.uploadFail(bean.getMsg());
                        }
                        // Runs after the view has been told, on both code branches.
                        BitmapManager.getInstance().del(absolutePath);
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.uploadFail(e.errorInfo.error);
                        BitmapManager.getInstance().del(absolutePath);
                    }

                    @Override
                    public void onProgress(long current, long total) {
                        // current is cast to double before dividing so the fraction is not
                        // truncated to 0; for example, 512 of 2048 gives 0.25, times 100 is 25.
                        iView.uploadProgress((int) (((double) current / total) * 100));
                        BitmapManager.getInstance().del(absolutePath);
                    }
                });
    }
}
