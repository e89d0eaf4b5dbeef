/*
 * Wraps one search-history keyword string, with Lombok accessors.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * 搜索历史
 */
@NoArgsConstructor
@Getter
@Setter
public class KeywordBean {
    private String keyword;
}
