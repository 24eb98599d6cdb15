/*
 * Collects executors keyed by int id into a SparseArray, then hands that array to ExecutorManager
 * on build. Each add method returns the builder for chaining and rejects an id that is already
 * present.
 */
package com.sohu.library.inkapi.network;

import android.util.SparseArray;

import com.sohu.library.common.download.PriorityTaskComparator;
import com.sohu.library.common.threadhelper.ThreadHelperException;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorBuilder {

    SparseArray<ExecutorService> executors = new SparseArray<>();

    /**
     * Package-private, so code outside this package gets a builder from ExecutorManager.builder().
     */
    ExecutorBuilder() {
    }

    public ExecutorBuilder addExecutor(int executorId, ExecutorService executorService) {
        putExecutor(executorId, executorService);
        return this;
    }

    public ExecutorBuilder addThreadPool(int executorId, int corePoolSize, int maxPoolSize, boolean isPriority) {
        ThreadPoolExecutor service = null;
        BlockingQueue<Runnable> blockingQueue = null;
        if (isPriority) {
            // Both queues are unbounded, and 10 is only the starting capacity of the priority
            // queue. Once corePoolSize threads are busy, tasks wait in the queue and no threads
            // beyond the core count are started. Idle keep-alive is 0 ms.
            blockingQueue = new PriorityBlockingQueue(10, new PriorityTaskComparator());
        } else {
            blockingQueue = new LinkedBlockingQueue<>();
        }
        putExecutor(executorId, service = new ThreadPoolExecutor(corePoolSize, maxPoolSize, 0, TimeUnit.MILLISECONDS, blockingQueue));
        return this;
    }

    public ExecutorBuilder addScheduledPool(int executorId) {
        putExecutor(executorId, new ScheduledThreadPoolExecutor(1));
        return this;
    }

    private void putExecutor(int executorId, ExecutorService executor) {
        // A duplicate id throws ThreadHelperException and leaves the first executor in place.
        if (executors.get(executorId) == null) {
            executors.put(executorId, executor);
        } else {
            throw new ThreadHelperException("对应tag已经存在 tag=" + executorId);
        }
    }

    /**
     * The manager keeps this builder's own array, not a copy.
     */
    public ExecutorManager build() {
        return new ExecutorManager(this);
    }
}
