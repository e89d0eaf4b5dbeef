package com.melterio.calculator.network.networkframe.net.exception;

/**
 * A failed request. errorInfo.error is a readable message for the user.
 */
public class ApiException extends Exception {
    public ErrorInfo errorInfo;

    public ApiException(String error, Throwable cause) {
        super(error, cause);
        errorInfo = new ErrorInfo();
        errorInfo.error = error;
    }

    public static class ErrorInfo {
        public String error;
    }
}
