/*
 * Lets presenters queue work on the Android main thread from any thread, posting each call through
 * a new main-looper Handler.
 */
package com.melterio.calculator.view.base;

import android.os.Handler;
import android.os.Looper;

public class BasePresenter {
    //在ui线程上运行
    public void runOnUiThread(Runnable runnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        //post(Runnable r)立即执行
        handler.post(runnable);
    }
}
