/*
 * One banner: its id, title and image address, plus an optional page to open on tap.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class BannerBean {
    private String id;
    private String title;
    private String imgurl;
    private String url;//点击打开的网页，可为空
}
