package com.melterio.calculator.network.networkframe.net.rx;

import rx.Observable;

public class RxUtil {

    /**
     * Passes every response on unchanged: callers test BaseResp.getCode() themselves, and the
     * WeChat answers have no envelope at all.
     */
    public static <T> Observable.Transformer<T, T> handleRestfulResult() {
        return observable -> observable;
    }
}
