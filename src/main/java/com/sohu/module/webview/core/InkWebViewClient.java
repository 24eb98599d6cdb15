/*
 * Serves cached static files to the X5 WebView, routes app links out of whitelisted pages and
 * tracks the page URL. When the shared CacheManager's proxyOpen flag and this client's own
 * localProxyEnabled flag are both on, a request whose URL has a cached file is answered from disk
 * with a MIME type guessed from the URL suffix. Otherwise the request is left to the base class.
 * Navigation from a page whose host passes WebViewHelper.isWhiteListedUrl to a URL that
 * DeepLinkRouter recognises goes to the router instead of loading. currentUrl is refreshed on page
 * start and finish.
 */
package com.sohu.module.webview.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sohu.library.inkapi.navigation.DeepLinkRouter;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.webview.cache.CacheManager;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 *
 * @FileName:
 *          com.sohu.module.webview.core.InkWebViewClient.java
 * @description: webview
 */

public class InkWebViewClient extends WebViewClient {

    /**
     * Starts false, so no request is served from the cache until setLocalProxyEnabled(true) is
     * called, whatever the manager's flag says.
     */
    private boolean localProxyEnabled = false;
    private String currentUrl;
    /**
     * Shared singleton taken at construction; its proxyOpen flag and cached paths are global,
     * while localProxyEnabled is per client.
     */
    private CacheManager cacheManager;
    private TitleListener titleListener;

    public InkWebViewClient(TitleListener titleListener) {
        cacheManager = CacheManager.getInstance();
        setTitleListener(titleListener);
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    public void setLocalProxyEnabled(boolean localProxyEnabled) {
        this.localProxyEnabled = localProxyEnabled;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
        // Both switches must be on and the request non-null; the full URL string is the cache key,
        // and an empty or null cached path falls through to super.
        if (cacheManager.proxyOpen && localProxyEnabled && request != null) {
            String local = cacheManager.getCachedPath(request.getUrl().toString());
            if (!TextUtils.isEmpty(local)) {
                WebResourceResponse response = null;
                try {
                    String url = request.getUrl().toString();
                    String mimeType = null;
                    if (url.endsWith(".png")) {
                        mimeType = "image/png";
                    } else if (url.endsWith(".gif")) {
                        mimeType = "image/gif";
                    } else if (url.endsWith(".jpg") || url.endsWith(".jpeg")) {
                        mimeType = "image/jpeg";
                    } else if (url.endsWith(".js")) {
                        mimeType = "text/javascript";
                    } else if (url.endsWith(".css")) {
                        mimeType = "text/css";
                    } else if (url.endsWith(".html") || url.endsWith(".html/")) {
                        mimeType = "text/html";
                    }
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = "text/*";
                    }
                    // utf-8 is declared for every type, images included; the opened file stream is
                    // handed to the response for the WebView to read.
                    response = new WebResourceResponse(mimeType, "utf-8", new FileInputStream(local));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // If the cached file cannot be opened, response is still null and null is returned
                // here rather than the base result.
                return response;
            }
        }
        return super.shouldInterceptRequest(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        InkLog.logError("InkWebView", "shouldOverrideUrlLoading() called with: view = [" + view + "], url = [" + url + "]");
        // The whitelist is checked against the page currently shown, not the target, so an app
        // link opened from a whitelisted page is routed while the same link from any other page
        // goes to super.
        if (WebViewHelper.isWhiteListedUrl(view.getUrl()) && DeepLinkRouter.isAppLink(Uri.parse(url).getScheme(), Uri.parse(url).getHost())) {
            DeepLinkRouter.openDeepLink(view.getContext(), url);
            // Returning true keeps the WebView from loading the URL itself.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        InkLog.logError("InkWebView", "onPageStarted() called with: view = [" + view + "], url = [" + url + "], favicon = [" + favicon + "]");
        currentUrl = url;
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        InkLog.logError("InkWebView", "onPageFinished() called with: view = [" + view + "], url = [" + url + "]");
        // Overwritten again at finish, so the field holds the URL the engine last reported; it is
        // null until the first page starts.
        currentUrl = url;
        super.onPageFinished(view, url);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * These remaining overrides only delegate to WebViewClient, so SSL errors, HTTP errors, auth
     * and redirects keep the SDK default handling.
     */
    @Override
    public void onLoadResource(WebView webView, String s) {
        super.onLoadResource(webView, s);
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        super.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    public void onScaleChanged(WebView webView, float v, float v1) {
        super.onScaleChanged(webView, v, v1);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler webResourceRequest, SslError webResourceError) {
        super.onReceivedSslError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedLoginRequest(WebView webView, String s, String s1, String s2) {
        super.onReceivedLoginRequest(webView, s, s1, s2);
    }

    @Override
    public void onReceivedHttpError(WebView webView, WebResourceRequest request, WebResourceResponse response) {
        super.onReceivedHttpError(webView, request, response);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String s, String s1) {
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, s, s1);
    }

    @Override
    public void onReceivedError(WebView webView, int i, String s, String s1) {
        super.onReceivedError(webView, i, s, s1);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(webView, request, error);
    }

    @Override
    public void onFormResubmission(WebView webView, Message message, Message message1) {
        super.onFormResubmission(webView, message, message1);
    }

    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest request) {
        super.onReceivedClientCertRequest(webView, request);
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message message, Message message1) {
        super.onTooManyRedirects(webView, message, message1);
    }
}
