/*
 * Upload callbacks: an int percent for progress, an UploadBean on success, a message string on
 * failure.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.UploadBean;
import com.melterio.calculator.view.base.IBaseView;

public interface IUploadView extends IBaseView {

    void uploadProgress(int percent);

    void uploadFail(String msg);

    void uploadSuccess(UploadBean uploadBean);
}
