/*
 * Version data from the server: a name, the Android version number and a download path.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 版本更新
 */
@NoArgsConstructor
@Getter
@Setter
public class UpdateBean {
    private String name;
    private int android_version;//版本号，与VERSION_CODE比较
    private String android_download_url;//相对路径，拼在host后面
}
