/*
 * Builds a FileProvider authority string by appending ".provider" to the running application's
 * package name.
 */
package com.melterio.calculator.utils;

import androidx.core.content.FileProvider;

import com.melterio.calculator.MyApplication;

public class MyProvider extends FileProvider {

    public static String getProvider() {

        return MyApplication.getApplication().getPackageName() + ".provider";
    }
}
