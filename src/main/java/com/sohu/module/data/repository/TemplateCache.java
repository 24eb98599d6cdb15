/*
 * Keeps an insertion-ordered map of saved pages, keyed by title, in a lazily created process-wide
 * singleton. save and clear are synchronized on the instance; neither uses its Context argument,
 * and clear removes the entry keyed by templateId.
 */
package com.sohu.module.data.repository;

import android.content.Context;

import java.util.LinkedHashMap;

/**
 * 保存的页面 (标题 -> 地址)
 */
public class TemplateCache {

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * instance.
     */
    private static volatile TemplateCache instance;

    private final LinkedHashMap<String, String> pages = new LinkedHashMap<>();

    public static TemplateCache getInstance() {
        if (instance == null) {
            synchronized (TemplateCache.class) {
                if (instance == null) instance = new TemplateCache();
            }
        }
        return instance;
    }

    public synchronized void save(Context context, String title, String url) {
        pages.put(title, url);
    }

    public synchronized void clear(Context context, String userId, String templateId) {
        pages.remove(templateId);
    }
}
