/*
 * Lists components that can be set as LogCollectorConfig.App in place of an app. AppCommonLog
 * reads only the code as app_id, for example "101" for TcpComponents.
 */
package com.ralsario.platform.logcollector.androidsdk.enums;

public enum ComponentsEnum {
    TcpComponents("tcp通道组件", "101","tcpjz5djlcs")

    ;


    private String name;
    private String code;
    private String logRootPath;


    ComponentsEnum(String name, String code,String logRootPath) {
        this.name = name;
        this.code = code;
        this.logRootPath = logRootPath;
    }


    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getLogRootPath() {
        return logRootPath;
    }
}
