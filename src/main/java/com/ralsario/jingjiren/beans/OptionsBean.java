package com.ralsario.jingjiren.beans;

/**
 * One {key, value} entry of a server option list (states, fail reasons), filled by Gson.
 */
public class OptionsBean {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
