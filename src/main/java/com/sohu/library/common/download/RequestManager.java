/*
 * Keeps one lazily created shared registry of in-flight OkHttp calls grouped under string keys.
 * Callers register calls with addCall and drop them with removeCall. cancel stops every call under
 * one key, and cancelByPrefix does so for each key starting with a prefix.
 */
package com.sohu.library.common.download;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

public class RequestManager {
    /**
     * 单例
     */
    private static volatile RequestManager instance;

    public static RequestManager getInstance() {
        if(instance == null) {
            synchronized (RequestManager.class) {
                if(instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps each key to its calls; a key is removed once its list becomes empty or is cancelled.
     */
    private ConcurrentHashMap<String, CopyOnWriteArrayList<Call>> calls;

    private RequestManager() {
        calls = new ConcurrentHashMap<>();
    }

    public void addCall(Call call, String key) {
        CopyOnWriteArrayList<Call> list = calls.get(key);
        if(list == null) {
            list = new CopyOnWriteArrayList<>();
            calls.put(key, list);
        }
        // Adding the same call twice under one key keeps a single entry.
        if(!list.contains(call)) {
            list.add(call);
        }
    }

    public void removeCall(Call call, String key){
        CopyOnWriteArrayList<Call> list = calls.get(key);
        if(list == null) {
            return;
        }
        list.remove(call);
        // Dropping the empty list lets a later addCall with this key start a fresh one.
        if(list.size() == 0) {
            calls.remove(key);
        }
    }

    /**
     * 取消该key下的所有请求
     */
    public void cancel(String key) {
        CopyOnWriteArrayList<Call> list = calls.get(key);
        if (list == null) {
            return;
        }

        for (int i = list.size() - 1; i >= 0; i--) {
            Call call = list.get(i);
            call.cancel();
        }

        // The calls were cancelled but not removed one by one, so the whole entry is dropped here.
        calls.remove(key);
    }

    public void cancelByPrefix(String prefix){
        Set<String> keys = calls.keySet();

        // The keySet view tolerates cancel removing keys during this loop without
        // ConcurrentModificationException.
        for (String key : keys) {
            if (key.startsWith(prefix)) {
                cancel(key);
            }
        }
    }
}
