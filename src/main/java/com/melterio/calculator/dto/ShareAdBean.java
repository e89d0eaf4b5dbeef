/*
 * Settings for the share popup: a show flag plus its title, content text and link.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 分享弹窗
 */
@NoArgsConstructor
@Getter
@Setter
public class ShareAdBean {
    private int show;//1显示
    private String title;
    private String content;
    private String link;
}
