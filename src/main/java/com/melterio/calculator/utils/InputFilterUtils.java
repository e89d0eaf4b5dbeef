/*
 * Supplies an InputFilter for text fields that rejects single space and newline insertions.
 */
package com.melterio.calculator.utils;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterUtils {
    /**
     * 除去空格和换行符
     * */
    public static InputFilter getNoSpaceFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
                // The whole inserted text is compared, so pasting "a b" passes untouched.
                // Returning "" drops the insertion, and null keeps it as typed.
                if (charSequence.toString().equals(" ") || charSequence.toString().contentEquals("\n")) {//禁止输入空格和换行符
                    return "";
                }
                return null;
            }
        };
    }
}
