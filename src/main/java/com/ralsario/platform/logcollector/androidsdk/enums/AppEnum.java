package com.ralsario.platform.logcollector.androidsdk.enums;

/**
 * Apps that use the log collector. The code becomes app_id and the upload's appId, the log root
 * path the name of the log folder on external storage.
 */
public enum AppEnum {
    JingJiRenBusinessClient("102", "jingjirenlog")

    ;


    private String code;
    private String logRootPath;


    AppEnum(String code, String logRootPath) {
        this.code = code;
        this.logRootPath = logRootPath;
    }


    public String getCode() {
        return code;
    }

    public String getLogRootPath() {
        return logRootPath;
    }
}
