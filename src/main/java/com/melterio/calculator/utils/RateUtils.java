package com.melterio.calculator.utils;

import android.text.TextUtils;

import com.melterio.calculator.dto.BaseChooseBean;
import com.melterio.calculator.dto.ChooseRateBean;
import com.melterio.calculator.network.ConfigStorage;

import java.util.List;

/**
 * 汇率工具类
 */
public class RateUtils {

    /**
     * The rate whose name was saved last with ConfigStorage.saveRateName, or null when nothing is
     * saved or the list no longer holds that name (callers then take the first entry).
     */
    public static ChooseRateBean getDefaultRate(List<BaseChooseBean> rates) {
        String rateName = ConfigStorage.getInstance().getRateName();
        if (rates == null || TextUtils.isEmpty(rateName)) {
            return null;
        }
        for (BaseChooseBean bean : rates) {
            if (bean instanceof ChooseRateBean && rateName.equals(((ChooseRateBean) bean).getName())) {
                return (ChooseRateBean) bean;
            }
        }
        return null;
    }
}
