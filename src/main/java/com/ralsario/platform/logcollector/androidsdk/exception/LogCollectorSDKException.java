/*
 * Checked exception for this logging library, thrown for instance when file logging cannot start;
 * each constructor passes message and cause unchanged to Exception.
 */
package com.ralsario.platform.logcollector.androidsdk.exception;

/**
 * 该异常继承自Exception, 用于一般的异常处理. 
 *
 */
public class LogCollectorSDKException extends Exception {

	public LogCollectorSDKException() {
        super();
    }

    public LogCollectorSDKException(String message) {
        super(message);
    }

    public LogCollectorSDKException(String message, Throwable cause) {
        super(message, cause);
    }

    public LogCollectorSDKException(Throwable cause) {
        super(cause);
    }
}
