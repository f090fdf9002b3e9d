/*
 * Holds five independent integer counters in a serializable object, each reachable only through
 * its own getter and setter.
 */
package com.ralsario.jingjiren.beans;

import java.io.Serializable;

public class PersonalPendingInfoBean implements Serializable {
    /**
     * All five fields are primitives, so an unset counter reads as 0 rather than null. The setters
     * accept any int, negatives included, without checking.
     */
    private int newOrder;
    private int followed;
    private int overduefollowed;
    private int interviewSchedule;
    private int newComplaint;

    public int getNewOrder() {
        return newOrder;
    }

    public void setNewOrder(int newOrder) {
        this.newOrder = newOrder;
    }

    public int getFollowed() {
        return followed;
    }

    public void setFollowed(int followed) {
        this.followed = followed;
    }

    /**
     * The accessor names follow the field's lower-case spelling, getOverduefollowed rather than
     * getOverdueFollowed.
     */
    public int getOverduefollowed() {
        return overduefollowed;
    }

    public void setOverduefollowed(int overduefollowed) {
        this.overduefollowed = overduefollowed;
    }

    public int getInterviewSchedule() {
        return interviewSchedule;
    }

    public void setInterviewSchedule(int interviewSchedule) {
        this.interviewSchedule = interviewSchedule;
    }

    public int getNewComplaint() {
        return newComplaint;
    }

    public void setNewComplaint(int newComplaint) {
        this.newComplaint = newComplaint;
    }
}
