package com.sohu.module.settings;

import android.content.Context;

import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.provider.settings.SettingsProvider;

/**
 * associate with host project
 */

public class SettingsManager implements SettingsProvider {

    private static SettingsManager instance;
    public Context context;

    private SettingsManager() {

    }

    public static SettingsManager getInstance() {
        if (instance == null) {
            synchronized (SettingsManager.class) {
                if (instance == null) {
                    instance = new SettingsManager();
                }
            }
        }
        return instance;
    }

    public AppComponents getConfig() {
        return config;
    }

    public SettingsManager setConfig(AppComponents config) {
        this.config = config;
        this.context = (Context) config;
        return this;
    }

    public AppComponents config;



}
