/*
 * Holds one log entry as eight Serializable fields with a getter and setter for each and a
 * toString for output. It has no logic: values are stored as given.
 */
package com.ralsario.jingjiren.beans;

import java.io.Serializable;

public class LogBean implements Serializable {

    /**
     * A long that defaults to 0 until set.
     */
    private long _id;

    private String logKey;

    /**
     * The time is kept as text, so sorting by it compares strings, not instants.
     */
    private String logTime;

    /**
     * A separate field from logKey; setting one does not change the other.
     */
    private String logKey22;

    private String cityId;

    private String cityName;

    private String cateId;

    private String actionId;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

    public String getLogTime() {
        return logTime;
    }

    public void setLogTime(String logTime) {
        this.logTime = logTime;
    }

    public String getLogKey22() {
        return logKey22;
    }

    public void setLogKey22(String logKey22) {
        this.logKey22 = logKey22;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCateId() {
        return cateId;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    /**
     * Prints all eight fields, with String values in single quotes.
     */
    @Override
    public String toString() {
        return "LogBean{" +
                "_id=" + _id +
                ", logKey='" + logKey + '\'' +
                ", logTime='" + logTime + '\'' +
                ", logKey22='" + logKey22 + '\'' +
                ", cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", cateId='" + cateId + '\'' +
                ", actionId='" + actionId + '\'' +
                '}';
    }
}
