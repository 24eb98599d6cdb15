/*
 * Runnable base whose run only calls execute, so subclasses implement execute and can be handed to
 * ThreadHelper.
 */
package com.sohu.library.common.threadhelper;

/**
 * 交给 {@link ThreadHelper} 执行的任务
 */
public abstract class Task implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
