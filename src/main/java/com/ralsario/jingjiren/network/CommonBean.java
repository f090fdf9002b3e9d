/*
 * Holds the outcome of one request made through NetworkProxy. Its parser stores the raw reply
 * text, code and codeMsg, and getbean then puts the object decoded from the reply into bean, which
 * the listener receives. Fields such as price, types, lastPage, random, tag, extra and orderStatus
 * are plain holders with a getter and setter each and no logic.
 */
package com.ralsario.jingjiren.network;

import java.io.Serializable;

import org.json.JSONTokener;

/**
 * JSON 解析
 */
public class CommonBean implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * 解析出来的对象
     */
    private Object bean;

    /**
     * code
     */
    private int code;
    /**
     * codeMsg
     */
    private String codeMsg;
    /**
     * data
     */
    private JSONTokener data;


    private double price;

    private JSONTokener types;

    private int lastPage;

    /**
     * Full reply body as received; getbean parses it again to read data, so it must hold the whole
     * JSON text, not just the data part.
     */
    private String sHttpResult;

    private String random;
    private String tag;

    private Object extra;

    private JSONTokener orderStatus;

    /**
     * Non-null only when code is 0, data is present and non-empty, and a target object was given;
     * for a String target it is the data text itself.
     */
    public Object getBean() {
        return bean;
    }

    public void setBean(Object bean) {
        this.bean = bean;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }


    public JSONTokener getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(JSONTokener orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getRandom() {
        return random;
    }

    public void setRandom(String random) {
        this.random = random;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public String getsHttpResult() {
        return sHttpResult;
    }

    public void setsHttpResult(String sHttpResult) {
        this.sHttpResult = sHttpResult;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getCodeMsg() {
        return codeMsg;
    }

    public void setCodeMsg(String codeMsg) {
        this.codeMsg = codeMsg;
    }

    public JSONTokener getData() {
        return data;
    }

    public JSONTokener getTypes() {
        return types;
    }

    public void setTypes(JSONTokener types) {
        this.types = types;
    }

    public void setData(JSONTokener data) {
        this.data = data;
    }


    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Lists only sHttpResult, code, price, codeMsg and data, and data prints through
        // JSONTokener's own toString.
        return "CommonBean [sHttpResult=" + sHttpResult + ", code=" + code + ",price=" + price + ", codeMsg="
                + codeMsg + ", data=" + data + "]";
    }

}
