package com.melterio.calculator.network.service;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.melterio.calculator.dto.MessageEvent;
import com.melterio.calculator.dto.MessageType;
import com.melterio.calculator.network.callback.ServiceCallback;
import com.melterio.calculator.network.networkframe.net.exception.ApiException;
import com.melterio.calculator.network.utils.StoreUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.ResponseBody;
import retrofit2.HttpException;

public class BaseService {
    private static final String TAG = "BaseService";

    /**
     * Hands any failure to the callback as an ApiException with a readable message. An HTTP error
     * shows the msg of its JSON body. HTTP 401 means the session is gone: it is cleared and
     * MessageEvent(TYPE_START_LOGIN_ACTIVITY) sends the open screens to the login.
     */
    protected void handleThrowable(Throwable t, ServiceCallback callback) {
        Log.e(TAG, "request failed", t);
        String error;
        if (t instanceof HttpException) {
            HttpException e = (HttpException) t;
            error = bodyMsg(e);
            if (TextUtils.isEmpty(error)) {
                error = "服务器异常(" + e.code() + ")";
            }
            if (e.code() == 401) {
                StoreUtils.clear();
                EventBus.getDefault().post(new MessageEvent(MessageType.TYPE_START_LOGIN_ACTIVITY));
            }
        } else if (t instanceof SocketTimeoutException) {
            error = "网络连接超时，请稍后重试";
        } else if (t instanceof IOException) {
            error = "网络连接失败，请检查网络";
        } else {
            error = "请求失败，请稍后重试";
        }
        callback.onError(new ApiException(error, t));
    }

    // Retrofit keeps the error body in memory, so reading it here does not touch the network.
    private static String bodyMsg(HttpException e) {
        try {
            ResponseBody body = e.response() == null ? null : e.response().errorBody();
            if (body == null) {
                return null;
            }
            JSONObject json = JSON.parseObject(body.string());
            return json == null ? null : json.getString("msg");
        } catch (Exception ignored) {
            return null;
        }
    }
}
