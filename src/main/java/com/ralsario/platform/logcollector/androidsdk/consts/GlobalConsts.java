package com.ralsario.platform.logcollector.androidsdk.consts;

import java.nio.charset.Charset;

//全局常量
public class GlobalConsts {


    public final static String BLANK_PLACEHOLDER ="-";  //空白占位符

    public final static Charset CHARSET = Charset.forName("UTF-8");

    public final static String SDK_VERSION="2.0.0 ";

    public final static String COMMONLOGINFOSTARTSIGN = "ACMEHOME_APP_LOGCOLLECTOR_SDK_COMMONLOGINFO_START_SIGN";

    //键值分隔符
    public final static String KV_SEPARTOR =" \u0001";

    //zip文件的comment内容
    public final static String  ZIPFILE_COMMENT= "ACMEHOME_APP_LOGCOLLECTOR_SDK_ZIP_COMMENT";

    //zip文件后缀
    public final static String  ZIPFILE_SUFFIX = ".zip";

    //上传的服务器地址
    public final static String  POST_URL = "http://applog.logcollector.example/apk/uplog/";

    public final static String  REALTIME_POST_URL = "http://applog.logcollector.example/apk/rt/";


    public final static String  POST_POSTSTRING_IN_FORM = "pstr";        //postString string name

    public final static String POST_FILENAME_IN_FORM = "zipFile";        //zipfile filetype name

    public final static String POST_APPIDNAME_IN_FORM = "appId";        //appId string filetype name

    public final static String POST_UPLOADTIME_IN_FORM = "uploadTime";        //uploadTime string filetype name

    public final static String POST_SDKVERNAME_IN_FORM  = "sdkVer";	// sdkver string filetype name

    public final static String POST_SUCESS_VALUE = "1";        //服务器成功返回的结果

}
