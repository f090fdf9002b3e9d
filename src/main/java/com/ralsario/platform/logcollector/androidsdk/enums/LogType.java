/*
 * Log categories, each carrying a string from getValue. The first five use their uppercase names;
 * the last four repeat EventType's lowercase strings, for example WEBVIEWLOAD gives "h5_load".
 */
package com.ralsario.platform.logcollector.androidsdk.enums;

/**
 * 日志类型，即事件分类
 */
public enum LogType {

    ACTION("ACTION"),
    BUSINESS("BUSINESS"),
    DEBUG("DEBUG"),
    SYSTEM("SYSTEM"),
    OTHER("OTHER"),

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

    private LogType(String v){
        value = v;
    }

    public String getValue() {
        return value;
    }

}
