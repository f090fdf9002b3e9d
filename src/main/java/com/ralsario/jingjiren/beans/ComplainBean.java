/*
 * Holds one complaint record as Serializable fields, with a getter and setter for each and a
 * toString that prints them all. It adds no logic: values are neither checked nor converted,
 * primitive fields default to 0, and String fields default to null.
 */
package com.ralsario.jingjiren.beans;

import java.io.Serializable;

/**
 * The complaint's link to a contract is only the orderid number; no contract object is held here.
 */
public class ComplainBean implements Serializable {
    /**
     * 投诉ID
     */
    private long   wid;

    /**
     * 合同ID
     */
    private long   orderid;

    /**
     * 投诉状态
     */
    private int  wstate;

    /**
     * 投诉状态 String
     */
    private String wstatestr;

    /**
     * 投诉人
     */
    private String compperson;

    /**
     * 投诉问题
     */
    private String question;

    /**
     * 投诉备注
     */
    private String  qremark;

    /**
     * 投诉人电话
     */
    private String compmobile;

    /**
     * 投诉重点
     */
    private String tousupoint;

    /**
     * 投诉指派时间
     */
    private String assigntime;

    /**
     * 投诉完成时间
     */
    private String comptime;

    /**
     * 投诉处理人
     */
    private String dealperson;

    /**
     * 是否回访成功
     */
    private String vistresult;

    /**
     * 投诉回访时间
     */
    private String visttime;

    /**
     * 是否可编辑
     * */
    private int canedit;

    /**
     * A raw int flag; callers decide which value means the record may be edited.
     */
    public int getCanedit() {
        return canedit;
    }

    public void setCanedit(int canedit) {
        this.canedit = canedit;
    }

    /**
     * wid and orderid are both long and both default to 0 when absent, so a 0 here may simply mean
     * the value was never set.
     */
    public long getWid() {
        return wid;
    }

    public void setWid(long wid) {
        this.wid = wid;
    }

    /**
     * The numeric state and its text in wstatestr are set separately, and nothing here keeps them
     * consistent.
     */
    public int getWstate() {
        return wstate;
    }

    public void setWstate(int wstate) {
        this.wstate = wstate;
    }

    public long getOrderid() {
        return orderid;
    }

    public void setOrderid(long orderid) {
        this.orderid = orderid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getCompperson() {
        return compperson;
    }

    public void setCompperson(String compperson) {
        this.compperson = compperson;
    }

    public String getWstatestr() {
        return wstatestr;
    }

    public void setWstatestr(String wstatestr) {
        this.wstatestr = wstatestr;
    }

    public String getQremark() {
        return qremark;
    }

    public void setQremark(String qremark) {
        this.qremark = qremark;
    }

    public String getCompmobile() {
        return compmobile;
    }

    public void setCompmobile(String compmobile) {
        this.compmobile = compmobile;
    }

    /**
     * Times such as assigntime, comptime and visttime are kept as text, so no date parsing or
     * ordering check happens in this class.
     */
    public String getAssigntime() {
        return assigntime;
    }

    public void setAssigntime(String assigntime) {
        this.assigntime = assigntime;
    }

    public String getTousupoint() {
        return tousupoint;
    }

    public void setTousupoint(String tousupoint) {
        this.tousupoint = tousupoint;
    }

    public String getComptime() {
        return comptime;
    }

    public void setComptime(String comptime) {
        this.comptime = comptime;
    }

    public String getDealperson() {
        return dealperson;
    }

    public void setDealperson(String dealperson) {
        this.dealperson = dealperson;
    }

    /**
     * The return-visit result is a String, not a boolean, so callers must compare its text.
     */
    public String getVistresult() {
        return vistresult;
    }

    public void setVistresult(String vistresult) {
        this.vistresult = vistresult;
    }

    public String getVisttime() {
        return visttime;
    }

    public void setVisttime(String visttime) {
        this.visttime = visttime;
    }

    /**
     * Prints all 15 fields, with String values in single quotes.
     */
    @Override
    public String toString() {
        return "ComplainBean{" +
                "wid=" + wid +
                ", orderid=" + orderid +
                ", wstate=" + wstate +
                ", wstatestr='" + wstatestr + '\'' +
                ", compperson='" + compperson + '\'' +
                ", question='" + question + '\'' +
                ", qremark='" + qremark + '\'' +
                ", compmobile='" + compmobile + '\'' +
                ", tousupoint='" + tousupoint + '\'' +
                ", assigntime='" + assigntime + '\'' +
                ", comptime='" + comptime + '\'' +
                ", dealperson='" + dealperson + '\'' +
                ", vistresult='" + vistresult + '\'' +
                ", visttime='" + visttime + '\'' +
                ", canedit=" + canedit +
                '}';
    }
}
