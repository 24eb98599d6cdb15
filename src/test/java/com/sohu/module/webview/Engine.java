package com.sohu.module.webview;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.sohu.ink.InkTest;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.module.webview.core.InkWebViewConstants;
import com.sohu.module.webview.ui.TestWebViewActivity;
import com.sohu.module.webview.ui.widget.InkWebView;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web engine's part, which Robolectric's WebView doesn't play: it calls the clients and the script bridge the
 * browser screen registered, as the engine calls them.
 */
public final class Engine {
    /** The browser as ActivityNavigator.openWebView opens it on the URL. */
    public static TestWebViewActivity open(String url) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityNavigator.openWebView(app, url, ActivityNavigator.RIGHT_IN_LEFT_OUT, false, -1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(InkTest.resolve(intent).asSubclass(TestWebViewActivity.class), intent).setup().get();
    }

    public static WebView web(Activity a) {
        InkWebView view = (InkWebView) a.findViewById(R.id.m_webview_inkwebview);
        return (WebView) (view != null ? view : (InkWebView) a.findViewById(R.id.webview)).getView();
    }

    /** Loads the URL the screen asked for: page start, the page's request, its title, page end. */
    public static void load(Activity a) throws Exception {
        WebView w = web(a);
        ShadowWebView s = shadowOf(w);
        String url = s.getLastLoadedUrl();
        s.getWebViewClient().onPageStarted(w, url, null);
        Matcher m = Pattern.compile("<title>(.*?)</title>").matcher(fetch(a, url));
        if (m.find()) s.getWebChromeClient().onReceivedTitle(w, m.group(1));
        s.getWebViewClient().onPageFinished(w, url);
    }

    /** A request of the page: answered by the app's client when it takes it, else by the server. */
    public static String fetch(Activity a, String url) throws Exception {
        WebResourceResponse r = shadowOf(web(a)).getWebViewClient().shouldInterceptRequest(web(a), request(url));
        try (InputStream in = r != null ? r.getData() : new URL(url).openStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** A page on a host no test can reach: only its start. */
    public static void start(Activity a) {
        WebView w = web(a);
        shadowOf(w).getWebViewClient().onPageStarted(w, shadowOf(w).getLastLoadedUrl(), null);
    }

    /** A link followed in the page: true when the app takes it. */
    public static boolean follow(Activity a, String url) {
        return shadowOf(web(a)).getWebViewClient().shouldOverrideUrlLoading(web(a), request(url));
    }

    /** The page's script calls window.jsBridgeInAndroid.callHandler(json) (on the engine's bridge thread); returns the script the app runs back. */
    public static String call(Activity a, String handler, String params) throws Exception {
        Object bridge = shadowOf(web(a)).getJavascriptInterface(InkWebViewConstants.JS_BRIDGE_KEY);
        Method m = bridge.getClass().getMethod("callHandler", String.class);
        if (!m.isAnnotationPresent(JavascriptInterface.class)) throw new AssertionError("not exposed to scripts");
        String json = "{\"handler\":\"" + handler + "\",\"callback_name\":\"cb\",\"params\":" + params + "}";
        FutureTask<Object> task = new FutureTask<>(() -> m.invoke(bridge, json));
        new Thread(task, "JavaBridge").start();
        task.get();
        InkTest.idleFor(10);
        return shadowOf(web(a)).getLastEvaluatedJavascript();
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        };
    }
}
