package com.melterio.calculator.dto;

import java.io.Serializable;

/**
 * 通用是否接口
 */
public class CommonBean implements Serializable {

    /**
     * is_open is a String, so compare it with "0", not 0.
     */
    public String is_open;//0是 1否

    /**
     * 当前是否可用
     */
    public int can;//0可用 1不可用
}
