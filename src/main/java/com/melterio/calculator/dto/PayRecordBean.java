/*
 * One payment record: what was bought, the price as text, the payment channel code, the payment
 * time text and the mobile number.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 支付记录
 */
@NoArgsConstructor
@Getter
@Setter
public class PayRecordBean {
    private String title;
    private String order_price;
    private int pay_type;//1微信 2支付宝 其他苹果
    private String paytime_text;
    private String mobile;
}
