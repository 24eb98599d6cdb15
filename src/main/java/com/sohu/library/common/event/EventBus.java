/*
 * Process-wide publish/subscribe hub keyed by an integer event type and a delivery mode. Listeners
 * sit in copy-on-write lists inside a concurrent map under string keys built by typeKey, so
 * main-thread and background registrations of the same type are kept in separate lists. post first
 * calls background listeners on the posting thread, then calls main-thread listeners either
 * directly or through ThreadHelper's main-thread queue. Lists that become empty are dropped from
 * the map on unregistration.
 */
package com.sohu.library.common.event;

import android.os.Looper;

import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBus {
    /**
     * 单例
     */
    private static volatile EventBus instance;

    /**
     * Double-checked locking: the volatile field makes the fully constructed instance visible to
     * threads that skip the lock.
     */
    public static EventBus getInstance() {
        if(instance == null) {
            synchronized (EventBus.class) {
                if(instance == null) {
                    instance = new EventBus();
                }
            }
        }
        return instance;
    }

    /**
     * 事件类型key -> 监听者集合
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<EventListener>> listeners;

    private EventBus() {
        listeners = new ConcurrentHashMap<>();
    }

    /**
     * 注册
     * @param listener
     * @param eventType
     */
    public void register(EventListener listener, boolean isPostInMainThread, int eventType){
        // For example, eventType 3 gives the key "3_main_thread" for main-thread delivery and
        // "3_background" for background delivery.
        final String typeKey = typeKey(eventType, isPostInMainThread);
        CopyOnWriteArrayList<EventListener> typeListeners = listeners.get(typeKey);
        if(typeListeners == null) {
            typeListeners = new CopyOnWriteArrayList<EventListener>();
            listeners.put(typeKey, typeListeners);
        }
        /**
         * 已存在 不再插入
         */
        if(!typeListeners.contains(listener)){
            typeListeners.add(listener);
        }
    }

    /**
     * Registers the same listener and delivery mode for each type given; passing no types
     * registers nothing.
     */
    public void registerAll(EventListener listener, boolean isPostInMainThread, int... eventType) {
        for(int et : eventType) {
            register(listener, isPostInMainThread, et);
        }
    }

    public void unregister(EventListener listener, boolean isPostInMainThread, int eventType) {
        final String typeKey = typeKey(eventType, isPostInMainThread);
        CopyOnWriteArrayList<EventListener> typeListeners = listeners.get(typeKey);
        if (typeListeners == null) {
            return;
        }
        typeListeners.remove(listener);
        /**
         * 该事件类型下的监听者 全部都被移除 则移除这个监听者集合
         */
        if (typeListeners.size() == 0) {
            listeners.remove(typeKey);
        }
    }

    /**
     * Removes the listener from both delivery modes because the caller does not say which mode it
     * was registered with.
     */
    public void unregister(EventListener listener, int eventType) {
        unregister(listener, true, eventType);
        unregister(listener, false, eventType);
    }

    public void unregisterAll(EventListener listener) {
        // ConcurrentHashMap iteration tolerates removing entries during the loop, so emptied lists
        // can be dropped while scanning.
        for (Map.Entry<String, CopyOnWriteArrayList<EventListener>> entry : listeners.entrySet()) {
            final String typeKey = entry.getKey();
            CopyOnWriteArrayList<EventListener> typeListeners = entry.getValue();
            if(typeListeners == null) {
                continue;
            }
            typeListeners.remove(listener);
            if (typeListeners.size() == 0) {
                listeners.remove(typeKey);
            }
        }
    }

    /**
     * 发送事件
     * @param eventType
     * @param data
     */
    public void post(final int eventType, final Object data){
        /**
         * 因为采用{@link CopyOnWriteArrayList} 不用加锁synchronized
         */
        String typeKey;
        typeKey = typeKey(eventType, false);
        final CopyOnWriteArrayList<EventListener> backgroundListeners = listeners.get(typeKey);
        if (backgroundListeners != null) {
            // Background listeners run synchronously on the caller's thread, in registration
            // order, before any main-thread delivery.
            for (EventListener listener : backgroundListeners) {
                listener.onEvent(eventType, data);
            }
        }
        typeKey = typeKey(eventType, true);
        final CopyOnWriteArrayList<EventListener> typeListeners = listeners.get(typeKey);
        /**
         * 未注册监听者 直接返回
         */
        if (typeListeners == null) {
            return;
        }

        if (Looper.getMainLooper() == Looper.myLooper()) {
            // Main-thread listeners are called newest first, by descending index.
            for (int i = typeListeners.size() - 1; i >= 0; i--) {
                final EventListener listener = typeListeners.get(i);
                listener.onEvent(eventType, data);
            }
        } else {
            for (int i = typeListeners.size() - 1; i >= 0; i--) {
                final EventListener listener = typeListeners.get(i);
                // Each listener gets its own Task, so when called off the main thread, post
                // returns before these calls run.
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        listener.onEvent(eventType, data);
                    }
                });
            }
        }
    }

    private String typeKey(int eventType, boolean isPostInMainThread) {
        return new StringBuilder()
                .append(eventType)
                .append(isPostInMainThread ? "_main_thread" : "_background")
                .toString();
    }
}
