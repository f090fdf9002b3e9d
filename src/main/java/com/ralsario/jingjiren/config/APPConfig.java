/*
 * Gathers the app's fixed settings in static members: the server root, the app version, a startup
 * delay, signing values, a page size and a logging switch. The nested URLS class builds each
 * endpoint address by appending a path to WebHost. Callers read these members directly, so nothing
 * needs setting up first, and every member except sendLog is final.
 */
package com.ralsario.jingjiren.config;

/**
 * Description
 * 定义app的服务地址、版本号及接口地址等配置
 */
public class APPConfig {

    /**
     * Every URLS constant is WebHost followed by a path that begins with a slash, so editing this
     * one value moves all endpoints together. Because these concatenations are compile-time
     * constants, code compiled against the old value keeps the old strings until it is recompiled.
     */
    public static final String WebHost = "https://api.example/";
    public static final String appVersion = "2.0.0";//app版本
    public static final int SPLASH_LENGTH = 2000;//启动页面的停留时长
    /**
     * This and MD5Version form a pair of final string constants, so changing either one means
     * rebuilding the app.
     */
    public static final String MD5KEY = "YOUR_MD5_KEY";
    public static final String MD5Version = "1";
    /**
     * Fixed at 10, so a list of 25 items split by this size takes three pages of 10, 10 and 5.
     */
    public static final int pagesize = 10;
    /**
     * This is the only non-final field, so any code may flip it at runtime. Because it is static,
     * the change is seen across the whole app for the rest of the process.
     */
    public static boolean sendLog = true;//是否发送日志

    /**
     * Contains only static final endpoint strings, all built once when the class initialises and
     * grouped by area, with most under the broker API.
     */
    public static class URLS {
        //用户登录
        public static final String USER_LOGIN = WebHost + "/api/broker/user/login";
        public static final String SIGN_MESSAGE = WebHost + "/api/broker/realtimesigned";
        public static final String SELERINFO = WebHost + "/api/broker/sellerinfo";
        //分页查询订单列表
        public static final String QUERY_ORDER_LIST = WebHost + "/api/broker/order/queryorderlistbypage";
        //按条件查询订单
        public static final String ORDER_SEARCH = WebHost + "/api/broker/order/querywithcondition";
        /**
         * Unlike QUERY_ORDER_LIST and ORDER_SEARCH above, this path asks for a count rather than
         * the records themselves.
         */
        public static final String GET_ORDER_NUMBER = WebHost + "/api/broker/order/queryorderlistbydefault";//根据某个状态查询该条件下的记录总数
        public static final String SAVE_ORDER_CLUE = WebHost + "/api/broker/clue/saveorderclue";//保存订单线索

        public static final String URLS_DETAIL = WebHost + "/api/broker/order/detail";//订单详情数据
        public static final String URLS_ORDER_LIST = WebHost + "/api/broker/order/list";
        /**
         * Despite the URLS_UPDATE_ORDER_STATE name, this path is under worder, the same area as
         * the complaint endpoints. The order-state change itself uses URLS_CHANGE_ORDER_STATE
         * further down.
         */
        public static final String URLS_UPDATE_ORDER_STATE = WebHost + "/api/broker/worder/upstate";//投诉管理的投诉状态的修改
        /**
         * From here on, addresses stay under the broker API except ADDLOG, which uses a dev worker
         * path, and PUSHTRACK and REGISTERPUSH, which live under the sys API.
         */
        public static final String URLS_WAITFLOW = WebHost + "/api/broker/waitflow";
        //面试列表
        public static final String URLS_INTERVIEW_LIST = WebHost + "/api/broker/interview/list";

        //版本检测更新
        public static final String URLS_CHECK = WebHost + "/api/broker/version/check";
        //上传日志信息
        public static final String ADDLOG = WebHost + "/dev/worker/addlog";
        //获取订单跟进列表
        public static final String URLS_ORDER_FOLLOW_UP = WebHost + "/api/broker/order/followlist";
        //获取首页信息
        public static final String URLS_MAININFO= WebHost + "/api/broker/maininfo";
        //修改订单详情数据
        public static final String URLS_ORDER_UPDATE= WebHost + "/api/broker/order/update";
        //添加跟进情况
        public static final String URLS_ORDER_ADD_FOLLOW_UP= WebHost + "/api/broker/order/addfollow";
        //预约历史列表
        public static final String URLS_APPOINT_HISTORY_LIST= WebHost + "/api/broker/order/appointments";
        //初始化线索详情
        public static final String URLS_ADD_FOLLOW_ORIGINAL= WebHost + "/api/broker/clue/initcluedetail";
        //投诉管理的跟进情况
        public static final String URLS_COMPLAIN_FOLLOW_UP= WebHost + "/api/broker/worder/followlist";
        //查询未完结投诉
        public static final String URLS_UNCOMPLATE_COMPLAINT= WebHost + "/api/broker/worder/novercomplaint";
        //添加投诉跟进信息
        public static final String URLS_ADD_COMPLAIN_FOLLOW_UP= WebHost + "/api/broker/worder/addfollow";
        // 查询投诉详情----
        public static final String URLS_COMPLAIN_INFO_DETAIL = WebHost + "/api/broker/worder/complaintdetail";
        // 查询投诉列表----
        public static final String URLS_COMPLAIN_LIST = WebHost + "/api/broker/worder/complaintlist";
        //查询符合订单的宝姆------
        public static final String URLS_ORDER_SELYXBAOMULIST= WebHost + "/api/broker/order/selyxbaomulist";
        //查询宝姆操作类型-----
        public static final String URLS_ORDER_SELYXBAOMUOPTS= WebHost + "/api/broker/order/selyxbaomuopts";
        //更新宝姆邀约状态------
        public static final String URLS_UPDATE_BAOMU_STATE= WebHost + "/api/broker/order/updateyxbaomustate";
        //查询宝姆邀约详情------
        public static final String URLS_BAOMU_DETAILE= WebHost + "/api/broker/order/yxbaomudetail";
        //添加宝姆----
        public static final String URLS_ADD_YXBAOMU_DETAIL= WebHost + "/api/broker/order/addyxbaomu";
        //修改订单状态------
        public static final String URLS_CHANGE_ORDER_STATE= WebHost + "/api/broker/order/upstate";
        //修改订单状态详情------
        public static final String URLS_CHANGE_ORDER_DETAILS= WebHost + "/api/broker/order/upstatedetail";
        //主动添加宝姆------
        public static final String URLS_CHANGE_ORDER_ADDYXBAOMUDETAIL= WebHost + "/api/broker/order/addyxbaomudetail";
        // 主动查询添加宝姆列表----------
        public static final String URLS_ORDER_YXBAOMULIST = WebHost + "/api/broker/order/yxbaomulist";
        //查询若订单能否添加宝姆----
        public static final String URLS_CHECKED_ADD_YXBM = WebHost + "/api/broker/order/checkaddyxbao";
        //查询若邀约成功宝姆的状态（或撤销）
        public static final String URLS_CHECKED_YYCG_STATE= WebHost + "/api/broker/order/cknurseupstate";
        //查询邀约成功的宝姆信息------
        public static final String URLS_CONFIRMINFO= WebHost + "/api/broker/order/confirminfo";
        //订单推送检查
        public static final String URLS_ORDERPUSHCHECK= WebHost + "/api/broker/order/orderpushcheck";
        //宝姆推送
        public static final String URLS_BAOMU_PUSH= WebHost + "/api/broker/order/push";
        //默认查询历史订单的信息
        public static final String HISTORYORDER_DEFAULT= WebHost + "/api/broker/order/queryhistoryorderlistbydefault";
        //按类型查询历史订单的信息
        public static final String HISTORYORDER_TYPE= WebHost + "/api/broker/order/queryhistoryorderlistbytype";
        //推送跟踪
        public static final String PUSHTRACK= WebHost + "/api/sys/push/track";
        //登记推送信息
        public static final String REGISTERPUSH= WebHost + "/api/sys/register/push";
    }

}
