package com.ralsario.platform.logcollector.androidsdk.collector;

import com.ralsario.platform.logcollector.androidsdk.enums.LogType;
import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 日志内容传输类，类似KEY/VALUE模式
 */
public class LogContent {

    // 数据存储区
    private Map<String, String> kvs = new LinkedHashMap<String, String>();

    private List<String> keyList = new LinkedList<String>();

    // 基础长度
    private int baseSize = 0;

    /**
     * 不能随意构造日志对象
     */
    private LogContent() {

    }

    /**
     * 日志对象构造函数
     */
    public LogContent(LogType logType, String lat, String lon) {

        // 初始化区域定义
        append("event_type", logType.getValue());

        append("lat", lat);

        append("lon", lon);

        baseSize = 3;

    }

    public LogContent(LogType logType, String lat, String lon, String event_id, String extra_parameter) {

        // 初始化区域定义
        append("event_type", logType.getValue());

        append("lat", lat);

        append("lon", lon);

        append("event_id", event_id);

        append("extra_parameter", extra_parameter);

        append("event_timestamp", "" + System.currentTimeMillis());

        baseSize = 6;
    }

    /**
     * 添加K/V对
     *
     * @param key
     * @param value
     * @return
     */
    public LogContent append(String key, String value) {

        if (CheckNullUtil.isEmpty(key)) {

            return this;
        }
        // 如果value是空字符串的情况下则赋值一个"-"字符串
        if (CheckNullUtil.isEmpty(value)) {
            value = "-";
        }
        try {
            // 如果原对象存在，先移除
            keyList.remove(key);
            // 不进行排序，直接add
            keyList.add(key);
            // 实际存储区域添加对象
            kvs.put(key, value);
        } catch (Throwable e) {
            /** nothing */
        }

        return this;
    }

    /**
     * 批量添加K/V键值对
     *
     * @param map
     * @return
     */
    public LogContent appendKvMap(Map<String, String> map) {

        try {
            for (String key : map.keySet()) {
                // 进行添加处理
                append(key, map.get(key));
            }
        } catch (Throwable e) {
            /** nothing */
        }

        return this;
    }

    /**
     * 移除K/V
     *
     * @param key
     * @return
     */
    public LogContent remove(String key) {

        if (!CheckNullUtil.isEmpty(key)) {// 不需要处理异常，因为移除一定不会发生

            keyList.remove(key);

            kvs.remove(key);

        }
        return this;
    }

    /**
     * 清理方法
     *
     * @return
     */
    public LogContent clear() {

        keyList.clear();

        kvs.clear();

        return this;
    }

    /**
     * 拷贝方法
     *
     * @param source
     * @return
     */
    public static LogContent copy(LogContent source) {

        LogContent logContent = new LogContent();

        logContent.appendKvMap(source.kvs);

        return logContent;
    }

    /**
     * 判断logContent是否加入了附加值
     *
     * @return
     */
    public boolean isEmpty() {

        return kvs.size() <= baseSize;
    }

    /**
     * 拼接方法
     *
     * @return
     */
    @Override
    public String toString() {

        if (isEmpty()) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        for (String key : keyList) {
            if (CheckNullUtil.isNotEmpty(key)) {
                sb.append(key).append("=").append(kvs.get(key)).append(" \u0001");
            }
        }

        return sb.toString();
    }



}
