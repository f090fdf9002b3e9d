/*
 * Defines contract state codes as public static long values in three groups: codes such as 0 to 8,
 * 51 to 53 and 1001 to 1004, then custom states, then one follow-up state. Although the class is
 * Serializable, it has no instance fields, so serializing an instance writes no state.
 */
package com.ralsario.jingjiren.beans;

import java.io.Serializable;

/**
 * 此类对合同状态进行定义
 */
public class OrderState implements Serializable {
    /**
     * None of these fields is final, so none is a compile-time constant, and none can serve as a
     * switch case label.
     */
    public static long DONT_ORDER = -1;// 不是经济人
    public static long NEED_TO_CONFIRM = 0;// 待确认
    public static long HAVE_INTENTION_TO = 1;// 有意向
    public static long NEED_TO_BE_DISTRIBUTED = 2;// 待派发
    public static long DISTRIBUTED = 3;// 派发中
    public static long CANCELED = 4;// 已取消
    public static long COMPLETED = 8;// 合同完成
    public static long CONTRACTED = 51;// 已签约
    public static long WAIT_ALLOCATE = 52;// 待分配
    /**
     * The custom INTERVIEW_SUCCESS has the same value, 53, so a comparison against either one also
     * matches the other.
     */
    public static long ALLOCATED = 53;// 已分配
    public static long WITHIN_3_DAYS = 1001;// 签约3天内
    public static long MORE_THAN_3_DAYS = 1002;// 签约3天以上
    public static long CHANGE_NURSE = 1003;// 换人换地址
    public static long SERVICE_COMPLETE = 1004;// 服务完成
    // ====================================自定义状态=================================
    public static long INTERVIEW_SUCCESS = 53;// 面试成功
    public static long BOOK_SUCCESS = 101;// 预约成功
    public static long CONFIRM_NEED = 54;// 待确认需求
    public static long WAIT_INTERVIEW = 55;// 待面试
    /**
     * Equal to WAIT_ALLOCATE (52), so these two states cannot be told apart by value.
     */
    public static long ALLOCATE_AGAIN = 52;// 重新分配
    public static long WASTAGED = 1005;// 合同违约
    public static long CHANGE_NURSEING = 1006;//　补人换人
    // ===================待跟进报母状态===================================
    public static long HAVE_DEMAND = 1007;
}
