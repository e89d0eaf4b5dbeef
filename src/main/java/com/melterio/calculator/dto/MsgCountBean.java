/*
 * Wraps the unread message count that getUnRead answers, as an int.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 未读消息数
 */
@NoArgsConstructor
@Getter
@Setter
public class MsgCountBean {
    private int count;
}
