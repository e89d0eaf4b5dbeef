package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * WeChat's answer to sns/oauth2/access_token and sns/userinfo (no envelope).
 */
@NoArgsConstructor
@Getter
@Setter
public class WxBean {
    private int errcode;//0成功
    private String errmsg;
    private String access_token;
    private String openid;
    private String unionid;
    private String nickname;
}
