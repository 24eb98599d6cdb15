/*
 * Supplies the X5 WebView with a chrome client whose only added behaviour is logging and title
 * forwarding. Console messages and load progress are written to InkLog at error level. Each page
 * title the engine reports is handed to the TitleListener given in the constructor or later
 * through setTitleListener. The listener may be null, in which case titles are only logged. All
 * other callbacks pass their arguments unchanged to the SDK's WebChromeClient, so dialogs, file
 * choosers, custom views and quota requests keep the SDK default behaviour.
 */
package com.sohu.module.webview.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.sohu.library.inkapi.util.InkLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;

public class InkWebChromeClient extends WebChromeClient {
    /**
     * Receives page titles; it can be replaced by setTitleListener at any time and may be null,
     * which the title callback checks before each call.
     */
    private TitleListener titleListener;

    public InkWebChromeClient(TitleListener titleListener) {
        setTitleListener(titleListener);
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only the message text is logged, at error level whatever the console level was; the
        // return value still comes from the base class.
        if (consoleMessage != null) {
            InkLog.logError("InkWebViewconsole", "onConsoleMessage() called with: consoleMessage = [" + consoleMessage.message() + "]");
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        // Progress is only logged and is not passed on to the listener or anywhere else.
        InkLog.logError("InkWebView", "onProgressChanged() called with: view = [" + view + "], newProgress = [" + newProgress + "]");
    }

    @Override
    public void onReceivedTitle(WebView webView, String title) {
        InkLog.logError("InkWebView", "onReceivedTitle() called with: view = [" + webView + "], title = [" + title + "]");
        // The null check lets the client be built before a listener exists; the title is passed
        // through as received, with no trimming or default.
        if (titleListener != null) {
            titleListener.onHtmlTitleChange(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView webView, String s, String s1, JsResult i) {
        // This and every following override hands its arguments straight to WebChromeClient and
        // returns its result, so JS dialogs, windows, geolocation and storage quotas behave as the
        // SDK defaults.
        return super.onJsAlert(webView, s, s1, i);
    }

    @Override
    public boolean onJsConfirm(WebView webView, String s, String s1, JsResult i) {
        return super.onJsConfirm(webView, s, s1, i);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String s, String s1, String s2, JsPromptResult h) {
        return super.onJsPrompt(webView, s, s1, s2, h);
    }

    @Override
    public boolean onJsTimeout() {
        return super.onJsTimeout();
    }

    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int i, IX5WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, i, callback);
    }

    @Override
    public void onRequestFocus(WebView webView) {
        super.onRequestFocus(webView);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView webView, String s, boolean b) {
        super.onReceivedTouchIconUrl(webView, s, b);
    }

    @Override
    public void onReceivedIcon(WebView webView, Bitmap bitmap) {
        super.onReceivedIcon(webView, bitmap);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String s, GeolocationPermissionsCallback callback) {
        super.onGeolocationPermissionsShowPrompt(s, callback);
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
    }

    @Override
    public void onCloseWindow(WebView webView) {
        super.onCloseWindow(webView);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uriContainer, FileChooserParams params) {
        return super.onShowFileChooser(webView, uriContainer, params);
    }

    @Override
    public boolean onJsBeforeUnload(WebView webView, String s, String s1, JsResult i) {
        return super.onJsBeforeUnload(webView, s, s1, i);
    }

    @Override
    public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
        return super.onCreateWindow(webView, b, b1, message);
    }

    @Override
    public void onExceededDatabaseQuota(String s, String s1, long l, long l1, long l2, WebStorage.QuotaUpdater updater) {
        super.onExceededDatabaseQuota(s, s1, l, l1, l2, updater);
    }

    @Override
    public void onReachedMaxAppCacheSize(long l, long l1, WebStorage.QuotaUpdater updater) {
        super.onReachedMaxAppCacheSize(l, l1, updater);
    }

}
