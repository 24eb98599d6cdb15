/*
 * Lazily creates one WebView on the application context with JavaScript enabled and reuses it for
 * every run. evaluateJavascript returns the script's result as JSON text, which is stripped of its
 * surrounding quotes before it reaches the listener.
 */
package com.sohu.module.user;

import android.content.Context;
import android.webkit.ValueCallback;
import android.webkit.WebView;

/**
 * 在离屏 WebView 中执行通行证下发的 JS 挑战代码，结果作为登录 token 在主线程返回
 */
public class JsTokenRunner {

    public interface TokenListener {
        void onToken(String token);
    }

    private static JsTokenRunner instance;

    public WebView webView;

    public static JsTokenRunner getInstance(Context context) {
        if (instance == null) {
            instance = new JsTokenRunner();
            // The application context keeps the WebView from holding on to the activity that first
            // asked for it.
            instance.webView = new WebView(context.getApplicationContext());
            instance.webView.getSettings().setJavaScriptEnabled(true);
        }
        return instance;
    }

    public void run(String jsCode, final TokenListener listener) {
        // A result such as "abc" with quotes becomes abc, and a null value becomes an empty
        // string; escapes inside the string are left as they are.
        webView.evaluateJavascript(jsCode, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // 结果为 JSON 字符串，去掉引号
                listener.onToken(value == null ? "" : value.replaceAll("^\"|\"$", ""));
            }
        });
    }
}
