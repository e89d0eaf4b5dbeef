/*
 * Sends part-search, keyword and product-list requests through the shared common service and hands
 * each result to the ISearchPieceView given at construction. Each public method fires one
 * asynchronous request and returns at once. The answer arrives in an anonymous callback, where a
 * response code of 1 routes the data to a success method, and any other code or an ApiException
 * routes a message to the matching fail method. The two part searches also close the DialogHelper
 * dialog on both outcomes; the keyword and product calls leave it alone.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.KeywordBean;
import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.ISearchPieceView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.List;

public class SearchPiecePresenter extends BasePresenter {
    /**
     * Receives every result; it is used inside callbacks that run after the calling method has
     * already returned.
     */
    private ISearchPieceView iView;

    public SearchPiecePresenter(ISearchPieceView iView) {
        this.iView = iView;
    }

    //根据搜索内容查询配件列表
    public void searchPieceGoods(String keywords) {
        // The keywords string is passed on without trimming or an empty check.
        NetworkMaster.getInstance().getCommonService().searchPiece(keywords,
                new ServiceCallback<BaseResp<List<String>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<String>> bean) {
                        // Closed before the code check, so the dialog goes away whether the server
                        // accepts or rejects the search.
                        DialogHelper.hideDialog();
                        if (bean.getCode() == 1) {
                            // getData() is handed over without a null check, so a success that
                            // carries no data reaches the view as null.
                            iView.searchPieceSuccess(bean.getData());
                        } else {
                            iView.searchPieceFail(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        // Request or parse failures use the same fail method as a rejected search,
                        // so the view cannot tell the two apart by which method is called.
                        iView.searchPieceFail(e.errorInfo.error);
                    }
                });
    }

    //根据搜索内容查询配件名称
    public void searchPieceNames(String keywords) {
        // Same flow as searchPieceGoods against the names request, and both report to
        // searchPieceSuccess and searchPieceFail, so a view that starts both must track which one
        // it asked for.
        NetworkMaster.getInstance().getCommonService().searchPieceNames(keywords,
                new ServiceCallback<BaseResp<List<String>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<String>> bean) {
                        DialogHelper.hideDialog();
                        if (bean.getCode() == 1) {
                            iView.searchPieceSuccess(bean.getData());
                        } else {
                            iView.searchPieceFail(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        DialogHelper.hideDialog();
                        iView.searchPieceFail(e.errorInfo.error);
                    }
                });
    }

    //获取关键字列表
    public void keywordList(String type) {
        // type selects which keyword list is fetched, and no dialog is closed here, unlike in the
        // two searches.
        NetworkMaster.getInstance().getCommonService().keywordList(type,
                new ServiceCallback<BaseResp<List<KeywordBean>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<KeywordBean>> bean) {
                        if (bean.getCode() == 1) {
                            iView.getKeywordListSuccess(bean.getData());
                        } else {
                            iView.getKeywordListFail(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.getKeywordListFail(e.errorInfo.error);
                    }
                });
    }

    //添加关键字
    public void addKeyword(String keyword, String type) {
        // The view hears only about a code of 1; other codes and errors end without any callback
        // to it.
        NetworkMaster.getInstance().getCommonService().addKeyword(keyword, type, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp bean) {
                if (bean.getCode() == 1) {
                    iView.addKeywordSuccess();
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    //删除关键字
    public void delKeyword(String type) {
        // Only type is sent, with no keyword, and the result goes to delKeywordSuccess, or to
        // delKeywordFail with the server message or the error text.
        NetworkMaster.getInstance().getCommonService().delKeyword(type,
                new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp bean) {
                        if (bean.getCode() == 1) {
                            iView.delKeywordSuccess();
                        } else {
                            iView.delKeywordFail(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.delKeywordFail(e.errorInfo.error);
                    }
                });
    }

    //查询产品清单
    public void searchProduct(String product, String title, String startDate, String endDate, String field, String order) {
        // field and order are passed on as strings unchanged; no sorting is done here.
        NetworkMaster.getInstance().getCommonService().searchProduct(product,
                title, startDate, endDate, field, order,
                new ServiceCallback<BaseResp<List<PieceBean>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<PieceBean>> bean) {
                        // startDate and endDate are forwarded with no format check, and results
                        // arrive as a list of PieceBean.
                        if (bean.getCode() == 1) {
                            iView.searchProductSuccess(bean.getData());
                        } else {
                            iView.searchProductFail(bean.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.searchProductFail(e.errorInfo.error);
                    }
                });
    }
}
