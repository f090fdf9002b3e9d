package com.ralsario.jingjiren.beans;

/**
 * One row of a complaint's formdata, which has the same {name, label, val, type, enable} shape as
 * an order's formdata.
 */
public class FormDataBean extends OrderFormDataBean {
}
