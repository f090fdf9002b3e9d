/*
 * Event categories, each carrying the lowercase string that getValue returns. The same four
 * strings appear again in LogType.
 */
package com.ralsario.platform.logcollector.androidsdk.enums;

public enum EventType {

    /**
     * 加载结果
     */
    NATIVELOAD("native_load"),

    /**
     * 点击
     */
    CLICK("click"),

    /**
     * webView加载
     */
    WEBVIEWLOAD("h5_load"),

    /**
     * 错误
     */
    ERROR("error");

    private  String value;

    private EventType(String v){
        value = v;
    }

    public String getValue() {
        return value;
    }



}
