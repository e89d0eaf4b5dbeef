/*
 * Wraps the formula and rate endpoints of the common service for a quote screen, on top of the
 * product-name calls it inherits from ProductPresenter, whose constructor gets the same view. Each
 * instance method starts an asynchronous request. In the callback, a response code of 1 goes to
 * the view's success method, and any other code or an ApiException goes to its fail method with
 * the message text. Calls that change a user's formulas send the token from ConfigStorage. Two
 * static helpers stand apart: one splits a list into fixed-size rows, and one seeds the stored
 * default formula from the server list.
 */
package com.melterio.calculator.presenter;

import android.app.Dialog;
import android.text.TextUtils;

import com.melterio.calculator.dto.ChooseFormulaBean;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.dto.RateListBean;
import com.melterio.calculator.network.ConfigStorage;
import com.melterio.calculator.network.NetworkMaster;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.bean.BaseResp;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.view.iview.IOfferUtilView;
import com.melterio.calculator.view.widgets.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 报价相关
 */
public class OfferUtilPresenter extends ProductPresenter {
    /**
     * Kept as the narrower IOfferUtilView type so the formula and rate callbacks can be reached;
     * ProductPresenter keeps its own reference to the same object for the product callbacks.
     */
    private IOfferUtilView iView;

    public OfferUtilPresenter(IOfferUtilView view) {
        super(view);
        this.iView = view;
    }

    /**
     * Sent without a token. The success path hides the shared loading dialog, while the error path
     * leaves the dialog as it is and only forwards the error text.
     */
    public void getRateList() {
        NetworkMaster.getInstance().getCommonService().getRateList(new ServiceCallback<BaseResp<RateListBean>>() {
            @Override
            public void onSuccess(BaseResp<RateListBean> response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.getRateListSuccess(response.getData());
                } else {
                    iView.getRateListFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getRateListFail(e.errorInfo.error);
            }
        });
    }

    /**
     * Sent without a token; on code 1 the list goes to the view exactly as received, even when it
     * is empty.
     */
    public void getFormulaList() {
        NetworkMaster.getInstance().getCommonService().getFormulaList(new ServiceCallback<BaseResp<List<ChooseFormulaBean>>>() {
            @Override
            public void onSuccess(BaseResp<List<ChooseFormulaBean>> response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.getFormulaListSuccess(response.getData());
                } else {
                    iView.getFormulaListFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.getFormulaListFail(e.errorInfo.error);
            }
        });
    }


    /**
     * 删除公式
     */
    public void delFormula(String id) {
        // Sends the stored token with the id; delFormulaSuccess carries no data back, not even the
        // id that was removed.
        NetworkMaster.getInstance().getCommonService().delFormula(ConfigStorage.getInstance().getToken(), id, new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.delFormulaSuccess();
                } else {
                    iView.delFormulaFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.delFormulaFail(e.errorInfo.error);
            }
        });
    }

    /**
     * 添加公式
     */
    public void addFormula(String name, String formula, Dialog dialog) {
        // The name, formula and dialog are captured by the callback and handed back through
        // addFormulaSuccess, so the view gets the new entry and its dialog without keeping its own
        // copies.
        NetworkMaster.getInstance().getCommonService().addFormula(ConfigStorage.getInstance().getToken(),
                name, formula,new ServiceCallback<BaseResp>() {
            @Override
            public void onSuccess(BaseResp response) {
                DialogHelper.hideDialog();
                if (response.getCode() == 1) {
                    iView.addFormulaSuccess(name,formula,dialog);
                } else {
                    iView.addFormulaFail(response.getMsg());
                }
            }

            @Override
            public void onError(ApiException e) {
                iView.addFormulaFail(e.errorInfo.error);
            }
        });
    }

    /**
     * 编辑公式
     */
    public void editFormula(String id,String name, String formula, Dialog dialog) {
        // Reports through addFormulaSuccess and addFormulaFail, the same view methods that adding
        // uses, so the view receives an edited formula exactly like a new one; the id is sent but
        // not handed back.
        NetworkMaster.getInstance().getCommonService().editFormula(ConfigStorage.getInstance().getToken(),
                id,name, formula,new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp response) {
                        DialogHelper.hideDialog();
                        if (response.getCode() == 1) {
                            iView.addFormulaSuccess(name,formula,dialog);
                        } else {
                            iView.addFormulaFail(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.addFormulaFail(e.errorInfo.error);
                    }
                });
    }


    /**
     * 校验公式
     */
    public void checkFormula(String formula) {
        // On code 1 the same formula string that was checked is passed to checkFormulaSuccess, so
        // the view continues with the text the server accepted.
        NetworkMaster.getInstance().getCommonService().checkFormula(ConfigStorage.getInstance().getToken(),
                 formula,new ServiceCallback<BaseResp>() {
                    @Override
                    public void onSuccess(BaseResp response) {
                        DialogHelper.hideDialog();
                        if (response.getCode() == 1) {
                            iView.checkFormulaSuccess(formula);
                        } else {
                            iView.checkFormulaFail(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        iView.checkFormulaFail(e.errorInfo.error);
                    }
                });
    }


    /**
     *  获取报价单名称列表
     */
    public void getOfferTaskNames() {
        // Only a code of 1 reaches the view. Other codes and every ApiException are dropped
        // without a call, and no dialog is touched.
        NetworkMaster.getInstance().getCommonService().getOfferTaskNames(ConfigStorage.getInstance().getToken(),
                new ServiceCallback<BaseResp<List<String>>>() {
            @Override
            public void onSuccess(BaseResp<List<String>> response) {
                if (response.getCode() == 1) {
                    iView.getTaskNamesSuccess(response.getData());
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }


    /**
     * 将一维数组按照N个元素为一组转换为二维数组
     */
    public static <T> List<List<T>> list2Dimensional(List<T> lst, int num) {
        // Splits lst into consecutive rows of num elements, in order, with any remainder in a
        // shorter last row. Example: seven items a to g with num 3 give row 2 and yu 1, so the
        // loops build [a,b,c] and [d,e,f], then [g].
        List<List<T>> list = new ArrayList<>();
        // A num of -1, or one larger than the list, returns a single row that is lst itself and
        // not a new list. An empty lst with a positive num also lands here and yields one empty
        // row.
        if (num == -1 || num > lst.size()) {
            list.add(lst);
            return list;
        }
        // With num 0, or any negative other than -1, row becomes lst.size() and yu 0, but the
        // inner loop never runs. Four items with num 0 therefore give four empty rows.
        int row = num > 0 ? lst.size() / num : lst.size();
        int yu = num > 0 ? lst.size() % num : 0;
        int index = 0;
        for (int i = 0; i < row; i++) {
            List<T> l = new ArrayList<>();
            for (int j = 0; j < num; j++) {
                l.add(lst.get(index));
                index++;
            }
            list.add(l);
        }
        // 不足Num个的剩余元素放到最后一行
        if (yu != 0) {
            List<T> l = new ArrayList<>();
            while (index < lst.size()) {
                l.add(lst.get(index));
                index++;
            }
            list.add(l);
        }
        return list;
    }

    //设置初始公式的名字
    public static void initFormula() {
        // Does nothing when a formula is already stored or the user is not logged in, so repeated
        // calls only act while the stored formula is empty.
        if (TextUtils.isEmpty(ConfigStorage.getInstance().getFormula())) {
            if (ConfigStorage.getInstance().isLogin()) {
                // Static and tied to no view: the result only updates ConfigStorage and is
                // announced over the default EventBus.
                NetworkMaster.getInstance().getCommonService().getFormulaList(new ServiceCallback<BaseResp<List<ChooseFormulaBean>>>() {
                    @Override
                    public void onSuccess(BaseResp<List<ChooseFormulaBean>> response) {
                        DialogHelper.hideDialog();
                        if (response.getCode() == 1) {
                            if (response.getData() != null && response.getData().size() > 0) {
                                // The first list entry becomes the default, saved as its text and
                                // then its name. An empty or null list, a code other than 1, or an
                                // error leaves storage empty, so a later call tries again.
                                ConfigStorage.getInstance().saveFormula(response.getData().get(0).getText(),response.getData().get(0).getName());
                                //通知更新公式显示
                                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_ON_INIT_FORMULA_SUCCESS));
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
            }
        }
    }
}
