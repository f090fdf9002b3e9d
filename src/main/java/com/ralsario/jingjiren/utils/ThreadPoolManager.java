/*
 * Lazy singleton that owns a fixed pool of three threads. Tasks beyond three wait in the pool's
 * queue.
 */
package com.ralsario.jingjiren.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for background tasks.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager instance;
    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    /**
     * Synchronized, so two first callers cannot each build a pool.
     */
    public static synchronized ThreadPoolManager newInstance() {
        if (instance == null) {
            instance = new ThreadPoolManager();
        }
        return instance;
    }

    public void addExecuteTask(Runnable task) {
        executor.execute(task);
    }
}
