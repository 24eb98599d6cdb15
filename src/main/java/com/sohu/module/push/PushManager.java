/*
 * Keeps one lazily created shared instance of this push service provider, which stores an
 * AppComponents configuration set through the chainable setConfig; the attach and detach callbacks
 * do nothing.
 */
package com.sohu.module.push;

import android.content.Context;

import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.provider.bkservice.BkServiceProvider;

/**
 * Push Manager
 */
public class PushManager  implements BkServiceProvider{

    /**
     * volatile, so a thread that skips the lock sees a fully constructed instance under
     * double-checked locking.
     */
    private volatile static PushManager instance;
    public static PushManager getInstance() {
        if (instance == null) {
            synchronized (PushManager.class) {
                if (instance == null) {
                    instance = new PushManager();
                }
            }
        }
        return instance;
    }

    public PushManager setConfig(AppComponents config) {
        this.config = config;
        return this;
    }

    public AppComponents getConfig() {
        return config;
    }
    public AppComponents config;
    private PushManager() {

    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onDetach(Context context) {

    }
}
