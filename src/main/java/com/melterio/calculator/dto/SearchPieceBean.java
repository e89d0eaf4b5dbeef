package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.Setter;

/**
 * A name found by the piece search, and whether the user ticked it.
 */
@Getter
@Setter
public class SearchPieceBean {
    private String product;
    private boolean checked;

    public SearchPieceBean(String product, boolean checked) {
        this.product = product;
        this.checked = checked;
    }
}
