/*
 * Lets other modules ask the webview module to refresh its cache.
 */
package com.sohu.library.inkapi.provider.webview;

/**
 * webview 模块
 */
public interface WebViewProvider {

    void refreshCache();
}
