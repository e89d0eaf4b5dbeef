/*
 * Keeps only the full address from an upload response, which also carries url.
 */
package com.melterio.calculator.dto;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@Getter
@Setter
public class UploadBean {
    private String fullurl;//完整地址
}
