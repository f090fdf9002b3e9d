/*
 * Holds one contract record as Serializable fields, with a getter and setter for each and a
 * toString that prints them all. Besides flat values it carries a list of OrderFormDataBean items,
 * so a single object includes that nested data. Nothing here validates, parses or converts: money,
 * dates and durations are kept as text, and flags are kept as raw ints.
 */
package com.ralsario.jingjiren.beans;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing an instance also serializes orderFormDataBeanList, so each element in it must itself
 * be serializable, or Java serialization throws NotSerializableException.
 */
public class OrderInfoBean implements Serializable{
    /**
     * 订单ID
     */
    private long   orderid;

    /**
     * 经济人姓名
     */
    private String bname;

    /**
     * 经济人手机号
     */
    private String bmobile;

    /**
     * 合同类型
     */
    private String ordertype;

    /**
     * 联系地址
     */
    private String address;

    /**
     * 合同状态
     */
    private long orderstate;

    /**
     * 合同状态String
     */
    private String orderstatestr;

    /**
     * 超时时间
     */
    private int    timeout;

    /**
     * 报母类型
     */
    private String bmtype;

    /**
     * 服务时长
     */
    private String costtime;

    /**
     * 工作内容
     */
    private String workcontent;

    /**
     * 指定年龄、籍贯
     */
    private String bpreference;

    /**
     * 不要要求
     */
    private String btaboo;

    /**
     * 意向报母
     */
    private String yxbaomu;

    /**
     * 保命钱
     */
    private String heartprice;

    /**
     * 合同建立时间
     */
    private String createtime;

    /**
     * 服务地址
     */
    private String remark;

    /**
     * 服务项目
     */
    private String remark2;


    /**
     * 客户合同编号
     */
    private String contractno;

    /**
     * 顾问费收条号
     */
    private String receiptno;

    /**
     * 联系人姓名
     */
    private String nailname;

    /**
     * 联系人手机号
     */
    private String nailmobile;

    /**
     * 顾问费
     */
    private String servicefee;

    /**
     * 开始时间
     */
    private String begindate;

    /**
     * 结束时间
     */
    private String enddate;

    /**
     * 其他
     */
    private String other;

    /**
     * 是否可加报母
     */
    private  int canaddbm;

    /**
     * A raw int flag, like canaddbm and haspush, that defaults to 0 when never set.
     */
    private int hashold;

    /**
     * 是否发给商家
     * */
    private int haspush;

    /**
     * 报母申请页面动态布局
     * */
    private List<OrderFormDataBean> orderFormDataBeanList;

    /**
     * Callers compare this int themselves; the class does not turn it into a boolean.
     */
    public int getCanaddbm() {
        return canaddbm;
    }

    public void setCanaddbm(int canaddbm) {
        this.canaddbm = canaddbm;
    }

    /**
     * A long that stays 0 until set.
     */
    public long getOrderid() {
        return orderid;
    }

    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getBmobile() {
        return bmobile;
    }

    public void setBmobile(String bmobile) {
        this.bmobile = bmobile;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public void setOrdertype(String ordertype) {
        this.ordertype = ordertype;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Stored as a long, the same type as the constants in OrderState, so it can be compared with
     * them directly; orderstatestr carries the matching text, and each is set separately.
     */
    public long getOrderstate() {
        return orderstate;
    }

    public void setOrderstate(long orderstate) {
        this.orderstate = orderstate;
    }

    public String getOrderstatestr() {
        return orderstatestr;
    }

    public void setOrderstatestr(String orderstatestr) {
        this.orderstatestr = orderstatestr;
    }

    /**
     * A plain int; no unit is applied or checked here.
     */
    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public String getBmtype() {
        return bmtype;
    }

    public void setBmtype(String bmtype) {
        this.bmtype = bmtype;
    }

    public String getCosttime() {
        return costtime;
    }

    public void setCosttime(String costtime) {
        this.costtime = costtime;
    }

    public String getWorkcontent() {
        return workcontent;
    }

    public void setWorkcontent(String workcontent) {
        this.workcontent = workcontent;
    }

    public String getBpreference() {
        return bpreference;
    }

    public void setBpreference(String bpreference) {
        this.bpreference = bpreference;
    }

    public String getBtaboo() {
        return btaboo;
    }

    public void setBtaboo(String btaboo) {
        this.btaboo = btaboo;
    }

    public String getYxbaomu() {
        return yxbaomu;
    }

    public void setYxbaomu(String yxbaomu) {
        this.yxbaomu = yxbaomu;
    }

    /**
     * The amount is kept as text, with no numeric parsing here.
     */
    public String getHeartprice() {
        return heartprice;
    }

    public void setHeartprice(String heartprice) {
        this.heartprice = heartprice;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * remark and remark2 are separate text fields, each returned exactly as it was set.
     */
    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark2() {
        return remark2;
    }

    public void setRemark2(String remark2) {
        this.remark2 = remark2;
    }

    public String getContractno() {
        return contractno;
    }

    public void setContractno(String contractno) {
        this.contractno = contractno;
    }

    public String getReceiptno() {
        return receiptno;
    }

    public void setReceiptno(String receiptno) {
        this.receiptno = receiptno;
    }

    /**
     * The contact's name and mobile number are stored independently; nothing checks that both are
     * present.
     */
    public String getNailname() {
        return nailname;
    }

    public void setNailname(String nailname) {
        this.nailname = nailname;
    }

    public String getNailmobile() {
        return nailmobile;
    }

    public void setNailmobile(String nailmobile) {
        this.nailmobile = nailmobile;
    }

    /**
     * The fee is kept as text, like heartprice.
     */
    public String getServicefee() {
        return servicefee;
    }

    public void setServicefee(String servicefee) {
        this.servicefee = servicefee;
    }

    /**
     * begindate and enddate are plain strings; nothing here checks that the start comes before the
     * end.
     */
    public String getBegindate() {
        return begindate;
    }

    public void setBegindate(String begindate) {
        this.begindate = begindate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that adds to it changes this bean;
     * it is null until set.
     */
    public List<OrderFormDataBean> getOrderFormDataBeanList() {
        return orderFormDataBeanList;
    }

    /**
     * Stores the reference given, so later changes to that list are seen through this bean.
     */
    public void setOrderFormDataBeanList(List<OrderFormDataBean> orderFormDataBeanList) {
        this.orderFormDataBeanList = orderFormDataBeanList;
    }

    public int getHashold() {
        return hashold;
    }

    public void setHashold(int hashold) {
        this.hashold = hashold;
    }

    public int getHaspush() {
        return haspush;
    }

    public void setHaspush(int haspush) {
        this.haspush = haspush;
    }

    /**
     * Prints every field, and the list through its own toString, so each element's toString
     * decides how it appears.
     */
    @Override
    public String toString() {
        return "OrderInfoBean{" +
                "orderid=" + orderid +
                ", bname='" + bname + '\'' +
                ", bmobile='" + bmobile + '\'' +
                ", ordertype='" + ordertype + '\'' +
                ", address='" + address + '\'' +
                ", orderstate=" + orderstate +
                ", orderstatestr='" + orderstatestr + '\'' +
                ", timeout=" + timeout +
                ", bmtype='" + bmtype + '\'' +
                ", costtime='" + costtime + '\'' +
                ", workcontent='" + workcontent + '\'' +
                ", bpreference='" + bpreference + '\'' +
                ", btaboo='" + btaboo + '\'' +
                ", yxbaomu='" + yxbaomu + '\'' +
                ", heartprice='" + heartprice + '\'' +
                ", createtime='" + createtime + '\'' +
                ", remark='" + remark + '\'' +
                ", remark2='" + remark2 + '\'' +
                ", contractno='" + contractno + '\'' +
                ", receiptno='" + receiptno + '\'' +
                ", nailname='" + nailname + '\'' +
                ", nailmobile='" + nailmobile + '\'' +
                ", servicefee='" + servicefee + '\'' +
                ", begindate='" + begindate + '\'' +
                ", enddate='" + enddate + '\'' +
                ", other='" + other + '\'' +
                ", canaddbm=" + canaddbm +
                ", hashold=" + hashold +
                ", haspush=" + haspush +
                ", orderFormDataBeanList=" + orderFormDataBeanList +
                '}';
    }
}
