/*
 * Copies the three entries of an Alipay result map into read-only fields, each left null when its
 * key is absent; a null map throws a NullPointerException.
 */
package com.melterio.calculator.dto;

import java.util.Map;

import lombok.Getter;

/**
 * The result map of Alipay's PayTask.payV2.
 */
@Getter
public class AliPayResult {
    private String resultStatus;//9000支付成功
    private String result;
    private String memo;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }
}
