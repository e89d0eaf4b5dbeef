/*
 * The six WeChat Pay parameters as strings: app id, partner id, prepay id, nonce, timestamp and
 * signature.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 微信支付参数 (data of orderPay with type "wechat")
 */
@NoArgsConstructor
@Getter
@Setter
public class WXPayResultBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
}
