package com.melterio.calculator.view.base;

/**
 * 顶层view接口
 */
public interface IBaseView {
}
