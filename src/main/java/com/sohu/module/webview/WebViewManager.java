/*
 * Process-wide singleton that keeps the host components and their Context for the web view module,
 * and handles the provider's cache refresh by handing it to the cache manager. setHost must run
 * before any code reads host or context, such as ZipDownloader and the echo command.
 */
package com.sohu.module.webview;

import android.content.Context;

import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.provider.webview.WebViewProvider;
import com.sohu.module.webview.cache.CacheManager;

/**
 * Management of web view services
 */
public class WebViewManager implements WebViewProvider {

    private static WebViewManager instance;

    public AppComponents host;
    public Context context;

    public CacheManager cacheManager = CacheManager.getInstance();

    private WebViewManager() {
    }

    /**
     * The instance is created lazily with a second null check under the class lock, so the lock is
     * only taken while no instance exists yet.
     */
    public static WebViewManager getInstance() {
        if (instance == null) {
            synchronized (WebViewManager.class) {
                if (instance == null) {
                    instance = new WebViewManager();
                }
            }
        }
        return instance;
    }

    public AppComponents getHost() {
        return host;
    }

    public WebViewManager setHost(AppComponents host) {
        this.host = host;
        // The host is cast to Context, so the object passed in must also be a Context or this line
        // throws ClassCastException.
        this.context = (Context) host;
        return this;
    }

    @Override
    public void refreshCache() {
        cacheManager.refreshAsync();
    }
}
