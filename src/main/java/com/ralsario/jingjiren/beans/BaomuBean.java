/*
 * Holds one 报母 record as plain fields with a getter and setter for each, plus a toString that
 * prints them all. It keeps no logic of its own: values are stored and returned as given, with no
 * checks and no conversion. The class is Serializable, so a whole record can be handed on as one
 * object. Numeric fields are primitives, so any field never set reads as 0, while String fields
 * read as null.
 */
package com.ralsario.jingjiren.beans;

import java.io.Serializable;

/**
 * Every getter returns its field unchanged, and every setter overwrites its field without checking
 * the value.
 */
public class BaomuBean implements Serializable {
    /**
     * id
     */
    private long   id;

    /**
     * 报母ID
     */
    private long   bid;

    /**
     * 状态
     */
    private long   state;

    /**
     * 报母名字
     */
    private String name;

    /**
     * 报母状态
     */
    private long   bstate;

    /**
     * 报母状态String
     */
    private String bstatestr;

    /**
     * 手机号码
     */
    private String mobile;

    /**
     * 地址
     */
    private String address;

    /**
     * 年龄
     */
    private long   age;

    /**
     * 头像地址
     */
    private String pic;

    /**
     * 是否有合同项在派发
     */
    private int    hasorder;

    /**
     * 合同项信息
     */
    private String orderstr;

    /**
     * 工作经验
     */
    private String experience;

    /**
     * 客户签约价
     */
    private String price;

    /**
     * 距离
     */
    private String distance;

    /**
     * 籍贯
     */
    private String nativeplace;

    /**
     * 面试时间
     */
    private String mstime;

    /**
     * 面试地点
     */
    private String msaddress;

    /**
     * 活跃度
     */
    private int    activestar;

    /**
     * 参与商家数
     */
    private int    source;

    /**
     * 是否已推送
     */
    private int    haspush;

    /**
     * 报母申请历史合同数    
     */
    private int ordercount;

    /**
     * 报母申请缺人失败原因    
     */
    private String  msfailreason;

    /**
     * 档案信息 推广员端使用    
     */
    private  String  failedreason;

    /**
     * 报母简介页Url
     */
    private String infourl;

    /**
     * The count is an int with no range check; a negative value is stored as given.
     */
    public int getSource() {
		return source;
	}

	public void setSource(int source) {
		this.source = source;
	}

    /**
     * failedreason and msfailreason are two separate fields; setting one leaves the other
     * untouched.
     */
    public String getFailedreason() {
        return failedreason;
    }

    public void setFailedreason(String failedreason) {
        this.failedreason = failedreason;
    }

    public String getMsfailreason() {
		return msfailreason;
	}

	public void setMsfailreason(String msfailreason) {
		this.msfailreason = msfailreason;
	}

	/**
	 * id and bid are separate long values; each stays 0 until it is set, so 0 cannot tell an unset
	 * value apart from a real 0.
	 */
	public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getBid() {
        return bid;
    }

    public void setBid(long bid) {
        this.bid = bid;
    }

    public long getState() {
        return state;
    }

    public void setState(long state) {
        this.state = state;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The numeric state bstate and its text form bstatestr are set independently, and nothing in
     * this class keeps the two in step.
     */
    public long getBstate() {
        return bstate;
    }

    public void setBstate(long bstate) {
        this.bstate = bstate;
    }

    /**
     * Holds display text only; code that needs to branch on the state should read getBstate
     * instead.
     */
    public String getBstatestr() {
        return bstatestr;
    }

    public void setBstatestr(String bstatestr) {
        this.bstatestr = bstatestr;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public long getAge() {
        return age;
    }

    public void setAge(long age) {
        this.age = age;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * Kept as a raw int rather than a boolean, so callers compare it to the expected value
     * themselves.
     */
    public int getHasorder() {
        return hasorder;
    }

    public void setHasorder(int hasorder) {
        this.hasorder = hasorder;
    }

    public String getOrderstr() {
        return orderstr;
    }

    public void setOrderstr(String orderstr) {
        this.orderstr = orderstr;
    }

    /**
     * The price is kept as text exactly as received; no parsing or number format is applied here.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * The distance is also text, so any unit or rounding in it comes from whatever set it.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getNativeplace() {
        return nativeplace;
    }

    public void setNativeplace(String nativeplace) {
        this.nativeplace = nativeplace;
    }

    public String getMstime() {
        return mstime;
    }

    public void setMstime(String mstime) {
        this.mstime = mstime;
    }

    public String getMsaddress() {
        return msaddress;
    }

    public void setMsaddress(String msaddress) {
        this.msaddress = msaddress;
    }

    public String getInfourl() {
        return infourl;
    }

    public void setInfourl(String infourl) {
        this.infourl = infourl;
    }

    /**
     * A plain int with no bounds enforced here.
     */
    public int getActivestar() {
        return activestar;
    }

    public void setActivestar(int activestar) {
        this.activestar = activestar;
    }

    public int getHaspush() {
        return haspush;
    }

    public void setHaspush(int haspush) {
        this.haspush = haspush;
    }

    public int getOrdercount() {
        return ordercount;
    }

    public void setOrdercount(int ordercount) {
        this.ordercount = ordercount;
    }

    /**
     * Prints all 25 fields, with String values in single quotes, so a null field shows as 'null';
     * ordercount appears under the label "orderCount".
     */
    @Override
    public String toString() {
        return "BaomuBean{" +
                "id=" + id +
                ", bid=" + bid +
                ", state=" + state +
                ", name='" + name + '\'' +
                ", bstate=" + bstate +
                ", bstatestr='" + bstatestr + '\'' +
                ", mobile='" + mobile + '\'' +
                ", address='" + address + '\'' +
                ", age=" + age +
                ", pic='" + pic + '\'' +
                ", hasorder=" + hasorder +
                ", orderstr='" + orderstr + '\'' +
                ", experience='" + experience + '\'' +
                ", price='" + price + '\'' +
                ", distance='" + distance + '\'' +
                ", nativeplace='" + nativeplace + '\'' +
                ", mstime='" + mstime + '\'' +
                ", msaddress='" + msaddress + '\'' +
                ", activestar=" + activestar +
                ", source=" + source +
                ", haspush=" + haspush +
                ", orderCount=" + ordercount +
                ", msfailreason='" + msfailreason + '\'' +
                ", failedreason='" + failedreason + '\'' +
                ", infourl='" + infourl + '\'' +
                '}';
    }
}
