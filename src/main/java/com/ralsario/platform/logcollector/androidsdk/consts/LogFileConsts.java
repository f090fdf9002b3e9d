package com.ralsario.platform.logcollector.androidsdk.consts;

import java.io.File;

/**
 * 日志文件的常量
 *
 */
public class LogFileConsts {


    //日志文件的文件名
    public static final String LOGFILE_NAME = "lc";

    //上传的日志文件时间控制频率  默认3分钟 单位是s
    public static final int LOGFILE_UPLOAD_TIME = 180;

    //关闭日志收集器的标志,因为通过flush的方式传入关闭的参数，会被认为是要写到日志文件中去的，所以特殊命名
    public static final String CLOSESIGN = "ACMEHOME_APP_LOGCOLLECTOR_SDK_CLOSE";

    //发送滚动日志文件的标志,因为通过flush的方式传入要发送滚动日志文件的参数，会被认为是要写到日志文件中去的，所以特殊命名
    public static final String ROLLFILESIGN = "ACMEHOME_APPLOGCOLLECTOR_SDK_ROLLFILE";

    //普通，一般，不重要的日志收集、上传 的文件路径名称
    public static final String NORMAL_LOG_DIRECTORY = "normal" + File.separator;

    //高优先级  重要的日志收集、上传 的文件路径名称
    public static final String HIGH_LOG_DIRECTORY = "high" + File.separator;

    //本地日志会判断最新的的数量是否已经大于10个，是的话，删除一个最老的。
    public static int MAXLOGCOUNT = 10;

    //本地缓存可用内存的最小值,当小于该值的时候，不写日志。
    public static long MINAVALIABLE_SIZE_KB = 100 * 1024;  //100M

}
