/*
 * Process-wide registry of thread pools addressed by int id. getInstance lazily builds one fixed
 * set of pools, execute submits work to a pool by id, and getLoad reports how busy a pool is. An
 * id that was never registered makes both execute and getLoad throw RuntimeException.
 */
package com.sohu.library.inkapi.network;

import android.util.SparseArray;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import com.sohu.library.inkapi.util.InkLog;

public class ExecutorManager {

    private static volatile   ExecutorManager                instance;
    private                   SparseArray<ExecutorService> executors;

    ExecutorManager(ExecutorBuilder builder) {
        executors = builder.executors;
    }

    public static ExecutorBuilder builder() {
        return new ExecutorBuilder();
    }

    public static ExecutorManager getInstance() {

        // Double-checked locking. Because instance is volatile, a thread that sees it non-null
        // also sees the fully built executors array.
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    // Ids must be unique or the builder throws. Id 10 is a one-thread scheduled
                    // pool, 2 a cached pool and 14 a single-thread executor. The rest are priority
                    // pools given as core then max size; for example, id 5 has 5 core and 10 max.
                    instance = ExecutorManager
                            .builder()
                            .addThreadPool(4, 3, 5, true)
                            .addExecutor(2, Executors.newCachedThreadPool())
                            .addThreadPool(3, 3, 5, true)
                            .addThreadPool(5, 5, 10, true)
                            .addThreadPool(8, 3, 5, true)
                            .addThreadPool(12, 3, 5, true)
                            .addThreadPool(13, 3, 5, true)
                            .addThreadPool(6, 1, 3, true)
                            .addThreadPool(11, 3, 5, true)
                            .addThreadPool(15, 1, 3, true)
                            .addThreadPool(16, 3, 5, true)
                            .addScheduledPool(10)
                            .addExecutor(14, Executors.newSingleThreadExecutor())
                            .build();
                }

            }
        }
        return instance;
    }

    public void execute(int executorId, Runnable... runnables) {
        if (executors.indexOfKey(executorId) >= 0) {
            for (Runnable runnable : runnables) {
                // Each runnable re-reads the executor and checks isShutdown, so with a shut-down
                // pool every runnable is logged and dropped instead of throwing. An empty
                // runnables array does nothing.
                ExecutorService executorService = executors.get(executorId);
                if (executorService != null && !executorService.isShutdown()) {
                    executorService.submit(runnable);
                }else {
                    InkLog.logError("http--threadpool---- ", " 线程池 tag --- " + executorId + " 已关闭 ");
                }
            }
        } else {
            throw new RuntimeException("无对应tag线程池");
        }
    }

    public int getLoad(int executorId) {
        int count = 0;
        if (executors.indexOfKey(executorId) >= 0) {
            ExecutorService executor = executors.get(executorId);
            if (executor instanceof ThreadPoolExecutor) {
                // Counts queued plus running tasks; for example, 2 running and 4 waiting gives 6.
                // An executor that is not a ThreadPoolExecutor, such as the
                // newSingleThreadExecutor wrapper at id 14, reports 0.
                count = ((ThreadPoolExecutor) executor).getQueue().size() + ((ThreadPoolExecutor) executor).getActiveCount();
            }
        } else {
            throw new RuntimeException("无对应tag线程池");
        }
        return count;
    }
}
