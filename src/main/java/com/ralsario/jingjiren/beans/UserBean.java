/*
 * Its fields other than orderInfo match the columns of the SQLite table user. orderInfo has only a
 * getter, so Gson is what fills it.
 */
package com.ralsario.jingjiren.beans;

/**
 * The logged-in broker: Gson target of user/login (stored in SQLite table user) and of sellerinfo,
 * whose orderInfo is read through getorderInfo.
 */
public class UserBean {
    private String id;
    private String name;
    private String loginname;
    private String photo;
    private String mobile;
    private String now;
    /**
     * cityid is an int, so a response without cityid leaves it 0 rather than null.
     */
    private int cityid;
    private String shoptel;
    /**
     * It is null when the response has no orderInfo. The user table has no column for it.
     */
    private PersonalOrderInfoBean orderInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoginname() {
        return loginname;
    }

    public void setLoginname(String loginname) {
        this.loginname = loginname;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNow() {
        return now;
    }

    public void setNow(String now) {
        this.now = now;
    }

    public int getCityid() {
        return cityid;
    }

    public void setCityid(int cityid) {
        this.cityid = cityid;
    }

    public String getShoptel() {
        return shoptel;
    }

    public void setShoptel(String shoptel) {
        this.shoptel = shoptel;
    }

    public PersonalOrderInfoBean getorderInfo() {
        return orderInfo;
    }
}
