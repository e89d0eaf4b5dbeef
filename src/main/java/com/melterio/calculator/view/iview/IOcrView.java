/*
 * OCR result callbacks: a nested list of strings on success, a message on failure.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface IOcrView extends IBaseView {

    void onOcrSuccess(List<List<String>> list);

    void onOcrFail(String msg);
}
