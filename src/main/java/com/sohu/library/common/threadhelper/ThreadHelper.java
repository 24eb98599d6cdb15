/*
 * Lazily created singleton that holds three places to run Task objects: the main-thread Handler, a
 * cached thread pool that grows on demand, and a pool of four threads. Each method only hands the
 * task over and returns at once; none waits for it to finish.
 */
package com.sohu.library.common.threadhelper;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程帮助类：主线程 Handler + 后台线程池
 */
public class ThreadHelper {
    /**
     * 单例
     */
    private static volatile ThreadHelper instance;

    public static ThreadHelper getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (ThreadHelper.class) {
                if (instance == null) {
                    instance = new ThreadHelper();
                }
            }
        }
        return instance;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService background = Executors.newCachedThreadPool();
    /**
     * At most four pooled tasks run at a time; further ones wait in the executor's queue.
     */
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    private ThreadHelper() {
    }

    /**
     * 在主线程执行
     */
    public void postToMain(Task task) {
        mainHandler.post(task);
    }

    /**
     * 延迟 delayMillis 毫秒后在主线程执行
     */
    public void postToMainDelayed(Task task, long delayMillis) {
        mainHandler.postDelayed(task, delayMillis);
    }

    /**
     * 在后台线程执行
     */
    public void runOffMainThread(Task task) {
        background.execute(task);
    }

    /**
     * 交给固定大小的线程池执行
     */
    public void submitToPool(Task task) {
        pool.execute(task);
    }
}
