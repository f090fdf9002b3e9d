package com.ralsario.platform.logcollector.androidsdk.consts;

import android.content.Context;

/**
 * 配置类,使用前,一定要给该类下面的参数赋值
 *
 *
 */
public class LogCollectorConfig {
    /*
    * app上下文对象
    *必填
    * */
    public static Context LogCollectorContext = null;

    //组件对象或者app对象
    //必填
    public static Object App = null;


    /**
     * uuid
     * 必填
     */
    public static String UUID = "";
    /**
     * 用户组别,为了实现abtest
     * 必填
     */
    public static String User_group = "";
    /**
     * app版本号
     */
    public static String AppVersion = "";

    /**
     * 日志的根路径名称
     *
     */

    public static String LogFilesRootDirName = "";


    /**
     * 普通日志的文件存放路径
     */
    public static String NormalLevelLogDirectory = null;

    /**
     * 高级日志的文件存放路径
     */
    public static String HighLevelLogDirectory = null;

    /**
     * 日志文件夹
     */
    public static String LogDirectory = null;

    /**
     * 所在城市id
     */
    public static String cityid = "";

}
