/*
 * Carries the details of one interview (the 报母, the user, both addresses and the order) as
 * Serializable String fields, with a getter and setter for each and a toString for logging. No
 * logic or checks: values are stored and returned as given.
 */
package com.ralsario.jingjiren.beans;

import java.io.Serializable;

public class BrokerInterviewBean implements Serializable {


    /**
     * 时间轴状态
     */
    private String timeLineDesc;

    /**
     * 报母姓名
     */
    private String nurseName;

    /**
     * 面试地址
     */
    private String interviewAddress;

    /**
     * 用户姓名
     */
    private String  userName;

    /**
     * 服务地址
     */
    private String  serviceAddress;

    /**
     * 订单ID
     */
    private String  orderId;


    public String getTimeLineDesc() {
        return timeLineDesc;
    }

    public void setTimeLineDesc(String timeLineDesc) {
        this.timeLineDesc = timeLineDesc;
    }

    public String getNurseName() {
        return nurseName;
    }

    public void setNurseName(String nurseName) {
        this.nurseName = nurseName;
    }

    public String getInterviewAddress() {
        return interviewAddress;
    }

    public void setInterviewAddress(String interviewAddress) {
        this.interviewAddress = interviewAddress;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public void setServiceAddress(String serviceAddress) {
        this.serviceAddress = serviceAddress;
    }

    /**
     * The order ID is a String here, while OrderInfoBean keeps its orderid as a long, so moving a
     * value between them needs a conversion.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * Every String field is printed in quotes except orderId, which is printed bare.
     */
    @Override
    public String toString() {
        return "BrokerInterviewBean{" +
                "timeLineDesc='" + timeLineDesc + '\'' +
                ", nurseName='" + nurseName + '\'' +
                ", interviewAddress='" + interviewAddress + '\'' +
                ", userName='" + userName + '\'' +
                ", serviceAddress='" + serviceAddress + '\'' +
                ", orderId=" + orderId +
                '}';
    }
}
