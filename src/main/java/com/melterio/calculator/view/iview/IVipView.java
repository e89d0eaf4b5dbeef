/*
 * Three result pairs, where the S methods receive data (a VipCardBean, a VipInfoBean or a list of
 * PayRecordBean) and the F methods a message string.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.PayRecordBean;
import com.melterio.calculator.dto.VipCardBean;
import com.melterio.calculator.dto.VipInfoBean;
import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface IVipView extends IBaseView {

    void getVipS(VipCardBean cardBean);

    void getVipF(String msg);

    void getVipInfoS(VipInfoBean infoBean);

    void getVipInfoF(String msg);

    void getPayHistoryS(List<PayRecordBean> list);

    void getPayHistoryF(String msg);

}
