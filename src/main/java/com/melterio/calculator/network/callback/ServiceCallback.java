package com.melterio.calculator.network.callback;

import com.melterio.calculator.network.networkframe.net.exception.ApiException;

/**
 * Result of one request, delivered on the main thread. T is the item type of the CommonApi call
 * (BaseResp<X> for the app host, WxBean for WeChat).
 */
public interface ServiceCallback<T> {
    void onSuccess(T t);

    void onError(ApiException e);
}
