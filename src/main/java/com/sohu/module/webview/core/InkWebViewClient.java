package com.sohu.module.webview.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.sohu.library.inkapi.navigation.DeepLinkRouter;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.module.webview.cache.CacheManager;
import com.tencent.smtt.export.external.interfaces.j;
import com.tencent.smtt.export.external.interfaces.k;
import com.tencent.smtt.export.external.interfaces.l;
import com.tencent.smtt.export.external.interfaces.m;
import com.tencent.smtt.export.external.interfaces.n;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.p;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 *
 * @FileName:
 *          com.sohu.module.webview.core.InkWebViewClient.java
 * @description: webview
 */

public class InkWebViewClient extends p {

    private boolean localProxyEnabled = false;
    private String currentUrl;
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
    public n a(WebView webView, m request) {
        if (cacheManager.proxyOpen && localProxyEnabled && request != null) {
            String local = cacheManager.getCachedPath(request.a().toString());
            if (!TextUtils.isEmpty(local)) {
                n response = null;
                try {
                    String url = request.a().toString();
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
                    response = new n(mimeType, "utf-8", new FileInputStream(local));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                return response;
            }
        }
        return super.a(webView, request);
    }

    @Override
    public boolean a(WebView view, String url) {
        InkLog.logError("InkWebView", "shouldOverrideUrlLoading() called with: view = [" + view + "], url = [" + url + "]");
        if (WebViewHelper.isWhiteListedUrl(view.getUrl()) && DeepLinkRouter.isAppLink(Uri.parse(url).getScheme(), Uri.parse(url).getHost())) {
            DeepLinkRouter.openDeepLink(view.getContext(), url);
            return true;
        }
        return super.a(view, url);
    }

    @Override
    public void a(WebView view, String url, Bitmap favicon) {
        InkLog.logError("InkWebView", "onPageStarted() called with: view = [" + view + "], url = [" + url + "], favicon = [" + favicon + "]");
        currentUrl = url;
        super.a(view, url, favicon);
    }

    @Override
    public void b(WebView view, String url) {
        InkLog.logError("InkWebView", "onPageFinished() called with: view = [" + view + "], url = [" + url + "]");
        currentUrl = url;
        super.b(view, url);
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    @Override
    public void c(WebView webView, String s) {
        super.c(webView, s);
    }

    @Override
    public void a(WebView webView, KeyEvent keyEvent) {
        super.a(webView, keyEvent);
    }

    @Override
    public void a(WebView webView, float v, float v1) {
        super.a(webView, v, v1);
    }

    @Override
    public void a(WebView webView, k webResourceRequest, j webResourceError) {
        super.a(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void a(WebView webView, String s, String s1, String s2) {
        super.a(webView, s, s1, s2);
    }

    @Override
    public void a(WebView webView, m request, n response) {
        super.a(webView, request, response);
    }

    @Override
    public void a(WebView webView, com.tencent.smtt.export.external.interfaces.d httpAuthHandler, String s, String s1) {
        super.a(webView, httpAuthHandler, s, s1);
    }

    @Override
    public void a(WebView webView, int i, String s, String s1) {
        super.a(webView, i, s, s1);
    }

    @Override
    public void a(WebView webView, m request, l error) {
        super.a(webView, request, error);
    }

    @Override
    public void a(WebView webView, Message message, Message message1) {
        super.a(webView, message, message1);
    }

    @Override
    public void a(WebView webView, com.tencent.smtt.export.external.interfaces.a_2 request) {
        super.a(webView, request);
    }

    @Override
    public void b(WebView webView, Message message, Message message1) {
        super.b(webView, message, message1);
    }
}
