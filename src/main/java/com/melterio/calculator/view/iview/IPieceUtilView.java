/*
 * Single callback delivering a list of task-name strings.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface IPieceUtilView extends IBaseView {

    void getTaskNamesSuccess(List<String> list);

}
