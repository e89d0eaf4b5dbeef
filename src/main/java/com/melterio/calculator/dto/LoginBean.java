package com.melterio.calculator.dto;

import java.io.Serializable;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Login data of a user or a visitor: {"userinfo":{...}}.
 */
@NoArgsConstructor
@Getter
@Setter
public class LoginBean implements Serializable {

    private UserinfoBean userinfo;

    @NoArgsConstructor
    @Getter
    @Setter
    public static class UserinfoBean implements Serializable {
        private int id;
        private String token;//会话token，请求头"token"
        private String nickname;
        private String mobile;
        private int is_vip;//1是VIP
        private String vip_time;//VIP到期时间
        private String wx_unionid;//空表示未绑定微信
        private int has_order;//0还没有任务
    }
}
