/*
 * Creates threads through the JDK default factory. When a name prefix is given, the threads are
 * named prefix-0, prefix-1 and so on, numbered by an AtomicLong.
 */
package com.ralsario.platform.logcollector.androidsdk.entity;

import com.ralsario.platform.logcollector.androidsdk.util.CheckNullUtil;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

//自定义线程名称
public class NameThreadFactory implements ThreadFactory {
    private AtomicLong count = new AtomicLong(0);
    private String threadName = "";

    public NameThreadFactory(String threadname) {
        threadName = threadname;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = Executors.defaultThreadFactory().newThread(r);
        // With an empty prefix the default thread name is kept and the counter does not advance.
        if (CheckNullUtil.isNotEmpty(threadName)) {
            thread.setName(threadName + "-" + count.getAndIncrement());
        }
        return thread;
    }
}
