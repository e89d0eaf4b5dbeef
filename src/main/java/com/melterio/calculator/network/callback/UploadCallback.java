/*
 * Extends ServiceCallback with onProgress, which reports upload progress as a current amount out
 * of a total.
 */
package com.melterio.calculator.network.callback;

public interface UploadCallback<T> extends ServiceCallback<T> {
    void onProgress(long current, long total);
}
