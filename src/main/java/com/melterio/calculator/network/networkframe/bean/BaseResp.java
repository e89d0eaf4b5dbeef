package com.melterio.calculator.network.networkframe.bean;

/**
 * The server's envelope {code, msg, time, data}; code 1 is success. Callers test the code
 * themselves and show msg otherwise.
 */
public class BaseResp<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
