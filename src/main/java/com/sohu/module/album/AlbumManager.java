/*
 * Keeps one shared album entry point holding the host component given to attach, stored both as
 * AppComponents and as a Context; attach must run before either field is read.
 */
package com.sohu.module.album;

import android.content.Context;

import com.sohu.library.inkapi.AppComponents;

/**
 * 照片选取主控制类
 *
 */
public class AlbumManager implements com.sohu.library.inkapi.provider.album.AlbumProvider {


    private static AlbumManager instance;

    public AppComponents activity;
    public Context context;


    private AlbumManager() {

    }

    public static AlbumManager getInstance() {
        if (instance == null) {
            synchronized (AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager();
                }
            }
        }
        return instance;
    }

    public AlbumManager attach(AppComponents appComponents) {

        this.activity = appComponents;
        // The cast assumes the host is also a Context, otherwise attach throws ClassCastException.
        this.context = (Context) appComponents;

        return this;
    }

    public AppComponents getActivity() {
        return activity;
    }
}
