/*
 * One message: its id, title, body text, link and read flag, with Lombok accessors.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 消息
 */
@NoArgsConstructor
@Getter
@Setter
public class MsgBean {
    private String id;
    private String title;
    private String content_text;
    private String url;
    private int is_read;//0未读 1已读
}
