/*
 * Keeps one lazily created shared instance, made with double-checked locking in getInstance, that
 * stores the AppComponents passed to setInkApi and the same object as a Context; both fields are
 * null until setInkApi runs.
 */
package com.sohu.module.main;

import android.content.Context;

import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.provider.main.MainProvider;

public class InkApiHolder implements MainProvider {
    public Context context;
    public AppComponents inkApi;

    public InkApiHolder setInkApi(AppComponents apiComponent) {
        this.inkApi = apiComponent;
        // The components object must also be a Context, or this cast throws ClassCastException.
        context = (Context) apiComponent;
        return this;
    }

    public AppComponents getInkApi() {
        return inkApi;
    }

    public static InkApiHolder getInstance() {
        if (instance == null) {
            synchronized (InkApiHolder.class) {
                if (instance == null) {
                    instance = new InkApiHolder();
                }
            }
        }
        return instance;
    }

    private InkApiHolder() {
    }

    private static InkApiHolder instance = null;
}
