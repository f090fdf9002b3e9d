package com.ralsario.jingjiren.beans;

/**
 * One to-do of waitflow's data.collection, filled by Gson. orderId is a String because it is handed
 * on as the "orderid" String extra.
 */
public class WaitFlowBean {
    private String userName;
    private String followDesc;
    private String serviceAddress;
    private String followDate;
    private String orderId;

    public String getUserName() {
        return userName;
    }

    public String getFollowDesc() {
        return followDesc;
    }

    public String getServiceAddress() {
        return serviceAddress;
    }

    public String getFollowDate() {
        return followDate;
    }

    public String getOrderId() {
        return orderId;
    }
}
