package com.ralsario.platform.logcollector.androidsdk.enums;

/**
 * Apps that use the log collector. The code becomes app_id and the upload's appId, the log root
 * path the name of the log folder on external storage.
 */
public enum AppEnum {
    JingJiRenBusinessClient("经纪人业务端", "102", "jingjirenlog")

    ;


    private String name;
    private String code;
    private String logRootPath;


    AppEnum(String name, String code, String logRootPath) {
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
