/*
 * Two priority levels, HIGH and NORMAL, carrying no extra data.
 */
package com.ralsario.platform.logcollector.androidsdk.enums;

public enum  LogLevel {

    //高，重要
    HIGH,
    //正常，普通
    NORMAL;
}
