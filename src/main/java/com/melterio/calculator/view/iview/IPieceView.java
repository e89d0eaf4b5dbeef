/*
 * Callbacks for loading, deleting, adding and formatting pieces; list and format successes carry
 * data, delete and add successes carry nothing, and every failure carries a message string.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface IPieceView extends IBaseView {

    void getPieceListSuccess(List<PieceBean> list);

    void getPieceListFail(String msg);

    void delPieceSuccess();

    void delPieceFail(String msg);

    void addPieceSuccess();

    void addPieceFail(String msg);

    void formatPieceSuccess(List<List<String>> list);

    void formatPieceFail(String msg);
}
