package com.sohu.module.webview.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;

import com.sohu.library.inkapi.util.InkLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.e;
import com.tencent.smtt.export.external.interfaces.h;
import com.tencent.smtt.export.external.interfaces.i;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.l;
import com.tencent.smtt.sdk.m;
import com.tencent.smtt.sdk.n;

public class InkWebChromeClient extends m {
    private TitleListener titleListener;

    public InkWebChromeClient(TitleListener titleListener) {
        setTitleListener(titleListener);
    }

    public void setTitleListener(TitleListener titleListener) {
        this.titleListener = titleListener;
    }

    @Override
    public boolean a(ConsoleMessage consoleMessage) {
        if (consoleMessage != null) {
            InkLog.logError("InkWebViewconsole", "onConsoleMessage() called with: consoleMessage = [" + consoleMessage.a() + "]");
        }
        return super.a(consoleMessage);
    }

    @Override
    public void a(final WebView view, final int newProgress) {
        InkLog.logError("InkWebView", "onProgressChanged() called with: view = [" + view + "], newProgress = [" + newProgress + "]");
    }

    @Override
    public void a(WebView webView, String title) {
        InkLog.logError("InkWebView", "onReceivedTitle() called with: view = [" + webView + "], title = [" + title + "]");
        if (titleListener != null) {
            titleListener.onHtmlTitleChange(title);
        }
    }

    @Override
    public boolean a(WebView webView, String s, String s1, i i) {
        return super.a(webView, s, s1, i);
    }

    @Override
    public boolean b(WebView webView, String s, String s1, i i) {
        return super.b(webView, s, s1, i);
    }

    @Override
    public boolean a(WebView webView, String s, String s1, String s2, h h) {
        return super.a(webView, s, s1, s2, h);
    }

    @Override
    public boolean a() {
        return super.a();
    }

    @Override
    public void a(View view, e.a_2 callback) {
        super.a(view, callback);
    }

    @Override
    public void a(View view, int i, e.a_2 callback) {
        super.a(view, i, callback);
    }

    @Override
    public void a(WebView webView) {
        super.a(webView);
    }

    @Override
    public void a(WebView webView, String s, boolean b) {
        super.a(webView, s, b);
    }

    @Override
    public void a(WebView webView, Bitmap bitmap) {
        super.a(webView, bitmap);
    }

    @Override
    public void b() {
        super.b();
    }

    @Override
    public void a(String s, com.tencent.smtt.export.external.interfaces.c callback) {
        super.a(s, callback);
    }

    @Override
    public void c() {
        super.c();
    }

    @Override
    public void b(WebView webView) {
        super.b(webView);
    }

    @Override
    public boolean a(WebView webView, l<Uri[]> uriContainer, m.a_2 params) {
        return super.a(webView, uriContainer, params);
    }

    @Override
    public boolean c(WebView webView, String s, String s1, i i) {
        return super.c(webView, s, s1, i);
    }

    @Override
    public boolean a(WebView webView, boolean b, boolean b1, Message message) {
        return super.a(webView, b, b1, message);
    }

    @Override
    public void a(String s, String s1, long l, long l1, long l2, n.a_2 updater) {
        super.a(s, s1, l, l1, l2, updater);
    }

    @Override
    public void a(long l, long l1, n.a_2 updater) {
        super.a(l, l1, updater);
    }

}
