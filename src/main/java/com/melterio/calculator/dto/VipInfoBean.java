/*
 * VIP status as vipInfo answers it: the is_vip flag and the expiry time text.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class VipInfoBean {
    private int is_vip;//1是VIP
    private String vip_time;//VIP到期时间
}
