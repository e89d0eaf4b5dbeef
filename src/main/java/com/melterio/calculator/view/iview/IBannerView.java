/*
 * Callbacks for loading banners: a list of BannerBean on success, or a message string on failure.
 */
package com.melterio.calculator.view.iview;

import com.melterio.calculator.dto.BannerBean;
import com.melterio.calculator.view.base.IBaseView;

import java.util.List;

public interface IBannerView extends IBaseView {

    void getBannerSuccess(List<BannerBean> list);

    void getBannerFail(String msg);
}
