/*
 * Callbacks for keyword lists and searches: keyword load, delete and add results, a list of
 * strings from searchPiece and PieceBean items from searchProduct, with a message string on each
 * failure.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.KeywordBean;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface ISearchPieceView extends IBaseView {

    void getKeywordListSuccess(List<KeywordBean> list);

    void getKeywordListFail(String msg);

    void delKeywordSuccess();

    void delKeywordFail(String msg);

    void searchPieceSuccess(List<String> list);

    void searchPieceFail(String msg);

    void addKeywordSuccess();

    void searchProductSuccess(List<PieceBean> pieceBeanList);

    void searchProductFail(String msg);
}
