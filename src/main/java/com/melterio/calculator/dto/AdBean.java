/*
 * Holds an ad's title, body text, link and image address, with Lombok accessors.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 广告
 */
@NoArgsConstructor
@Getter
@Setter
public class AdBean {
    private String title;
    private String content;
    private String url;
    private String imgurl;
}
