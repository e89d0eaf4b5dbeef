/*
 * Drives the piece screen: it pages through pieces, saves a piece, formats a specification, and
 * deletes a piece by id. Each method posts to the common service. A response code of 1 goes to the
 * IPieceView success method; any other code or an ApiException goes to the matching fail method
 * with its message. The three writing calls open a loading dialog before the request and close it
 * in both callbacks, while the list call opens none.
 */
package com.melterio.calculator.presenter;

import com.melterio.calculator.dto.PieceBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.HttpsUtil;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.base.BasePresenter;
import com.melterio.calculator.view.iview.IPieceView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.List;
import java.util.Map;

public class PiecePresenter extends BasePresenter {
    private IPieceView iView;

    public PiecePresenter(IPieceView pieceView) {
        this.iView = pieceView;
    }

    /**
     *  获取散片列表
     */
    public void getPieceList(int page,String params) {
        // Page size is fixed at 10. The page and the params string are sent unchanged with the
        // stored token, and no dialog is shown or hidden here.
        NetworkMaster.getInstance().getCommonService().getPieceList(ConfigStorage.getInstance().getToken(),page,10,params,new ServiceCallback<BaseResp<List<PieceBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<PieceBean>> response) {
                if (response.getCode() == 1) {
                    iView.getPieceListSuccess(response.getData());
                } else {
                    iView.getPieceListFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getPieceListFail(e.errorInfo.error);
            }

        });
    }




    /**
     *  保存散片
     */
    public void savePiece(Map<String, Object> map) {
        // Shown before the request and hidden in both callbacks, so a success, a failing code and
        // an error all close it; the map is sent exactly as the caller built it.
        DialogHelper.showLoadingDialog("保存中", 0L);
        NetworkMaster.getInstance().getCommonService().addPiece(map, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.addPieceSuccess();
                } else {
                    iView.addPieceFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.addPieceFail(e.errorInfo.error);
            }
        });
    }

    /**
     *  规格分隔
     */
    public void formatPiece(Map<String, Object> map) {
        DialogHelper.showLoadingDialog("处理中", 0L);
        // The server answers with rows of strings, a list of lists, which go to formatPieceSuccess
        // unchanged on code 1.
        NetworkMaster.getInstance().getCommonService().formatPiece(map, new ServiceCallback<BaseResp<List<List<String>>>>() {
            @Override
            public void onSuccess(BaseResp<List<List<String>>> response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.formatPieceSuccess(response.getData());
                } else {
                    iView.formatPieceFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.formatPieceFail(e.errorInfo.error);
            }
        });
    }

    /**
     *  删除散片
     */
    public void delPiece(int id) {
        // Starts from the shared post map from HttpsUtil and adds the id, unlike savePiece and
        // formatPiece, whose callers supply the whole map.
        Map<String,Object> map = HttpsUtil.getCommonPostRequest();
        map.put("id",id);
        DialogHelper.showLoadingDialog("删除中", 0L);
        NetworkMaster.getInstance().getCommonService().delPiece(map, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.delPieceSuccess();
                } else {
                    iView.delPieceFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                DialogHelper.hideDialog();
                iView.delPieceFail(e.errorInfo.error);
            }
        });
    }
}
