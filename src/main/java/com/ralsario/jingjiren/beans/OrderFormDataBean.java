package com.ralsario.jingjiren.beans;

import java.io.Serializable;

/**
 * One row of an order's formdata {name, label, val, type, enable}, filled by Gson. type "btn" opens
 * an editor and "etxt" is edited in place; enable "1" allows editing. Also posted on the EventBus
 * with the edited val.
 */
public class OrderFormDataBean implements Serializable {
    private String name;
    private String label;
    private String val;
    private String type;
    private String enable;

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }

    public String getType() {
        return type;
    }

    public String getEnable() {
        return enable;
    }
}
