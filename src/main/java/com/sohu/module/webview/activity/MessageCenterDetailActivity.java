package com.sohu.module.webview.activity;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.sohu.library.common.b.b;
import com.sohu.library.common.e.e;
import com.sohu.library.inkapi.c.f;
import com.sohu.module.webview.bean.RequestBeans;
import com.sohu.module.webview.bean.ResponseBeans;
import com.sohu.module.webview.core.InkWebViewConstants;
import com.sohu.module.webview.core.c;
import com.sohu.module.webview.core.d;
import com.sohu.module.webview.ui.widget.InkWebView;
import com.sohu.module.webview.widget.WebViewActionbar;

import java.util.HashMap;

public class MessageCenterDetailActivity extends WebViewBaseActivity implements b, c,
        WebViewActionbar.a {

    private WebViewActionbar actionbar;
    private InkWebView inkWebView;
    private RelativeLayout layoutLoadAgain;
    private Dialog loadingDialog;

    private String startDirection = "";
    private RequestBeans.H5Params params;
    private String messageUri;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected int getContentLayoutResources() {
        return com.sohu.module.webview.a.d.m_webview_activity_message_center_detail;
    }

    @Override protected void initUtils() {
        super.initUtils();

        loadingDialog = com.sohu.library.inkapi.i.b.a(this, null);
    }

    @Override protected void initViews() {
        actionbar = (WebViewActionbar) findSpecificViewById(com.sohu.module.webview.a.c.tb_function_toolbar);

        inkWebView = (InkWebView) findSpecificViewById(com.sohu.module.webview.a.c.webview);
        WebSettings webSettings = inkWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + InkWebViewConstants.JS_UA_APPEND);

        inkWebView.clearCache(true);
        inkWebView.clearCache(false);

        WebView.setWebContentsDebuggingEnabled(true);

        layoutLoadAgain = (RelativeLayout) findSpecificViewById(
                com.sohu.module.webview.a.c.m_webview_message_center_load_again);
    }

    @Override protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);

        inkWebView.setWebChromeClient(new com.sohu.module.webview.core.a(this));

        inkWebView.setWebViewClient(new d(this));

        layoutLoadAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initNetData();
            }
        });
    }

    @Override protected void initData() {
        inkWebView.addJavascriptInterface(this, "jsBridgeInAndroid");

        Uri uri = getIntent().getData();
        startDirection = (uri == null) ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");

        HashMap<String, String> hashMap = com.sohu.library.inkapi.f.b.a(uri);
        messageUri = hashMap.get("messageUri");

        initNetData();
    }

    public void initNetData() {
        if (!e.b(this)) {
            com.sohu.library.inkapi.i.d.a(this, "无网络连接");
            setLayoutVisibleState(1);
        } else {
            inkWebView.loadUrl(messageUri);
            setLayoutVisibleState(0);
        }
    }

    @JavascriptInterface public void callHandler(String url) {
        params = com.sohu.library.common.d.b.b(RequestBeans.H5Params.class, url);

        if (null != params) {
            try {
                switch (params.handler) {
                    case "getUserInfo":
                        getUserInfo(params);
                        break;
                    case "jumpToPage":
                        jumpToPage(params);
                        break;
                    default:
                        sendResultData(params.callback_name, com.sohu.module.webview.core.b.c(params.handler));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void jumpToPage(RequestBeans.H5Params params) {
        try {
            String accessToken = com.sohu.module.webview.b.a().a.getUserProvider().f();
            String userId = com.sohu.module.webview.b.a().a.getUserProvider().j();
            String nickname = com.sohu.module.webview.b.a().a.getUserProvider().e();
            String isPhoneBinded = com.sohu.module.webview.b.a().a.getUserProvider().h();

            String uniqueDeviceCode = com.sohu.library.inkapi.h.b.a(getApplicationContext()).b(getApplicationContext());
            HashMap<String, String> devInfo = f.b(com.sohu.module.webview.b.a().a, true);
            devInfo.putAll(f.a(com.sohu.module.webview.b.a().a, false));

            if (TextUtils.isEmpty(accessToken)) {
                sendResultData(params.callback_name, com.sohu.module.webview.core.b.b("用户未登录"));
            } else {
                com.sohu.library.inkapi.f.c.b(this, "RIGHT_IN_LEFT_OUT");
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                sendResultData(params.callback_name, com.sohu.module.webview.core.b.a(new ResponseBeans.UserData(
                        userId, accessToken, nickname, uniqueDeviceCode, TextUtils.isEmpty(isPhoneBinded) ? false : true,
                        devInfo)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResultData(params.callback_name, com.sohu.module.webview.core.b.b("crash：" + e));
        }
    }

    public void setLayoutVisibleState(int state) {
        if (state == 0) {
            inkWebView.setVisibility(View.VISIBLE);
            layoutLoadAgain.setVisibility(View.GONE);
        } else if (state == 1) {
            inkWebView.setVisibility(View.GONE);
            layoutLoadAgain.setVisibility(View.VISIBLE);
        }
    }

    @Override public void onBackClick() {
        goBack(startDirection);
    }

    @Override public void onRightClick() {

    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(startDirection);
        }

        return false;
    }

    @Override public void onHtmlTitleChange(String title) {

    }

    private void getUserInfo(RequestBeans.H5Params params) {
        try {
            String accessToken = com.sohu.module.webview.b.a().a.getUserProvider().f();
            String userId = com.sohu.module.webview.b.a().a.getUserProvider().j();
            String nickname = com.sohu.module.webview.b.a().a.getUserProvider().e();
            String isPhoneBinded = com.sohu.module.webview.b.a().a.getUserProvider().h();

            String uniqueDeviceCode = com.sohu.library.inkapi.h.b.a(getApplicationContext()).b(getApplicationContext());

            HashMap<String, String> devInfo = f.b(com.sohu.module.webview.b.a().a, true);
            devInfo.putAll(f.a(com.sohu.module.webview.b.a().a, false));

            if (TextUtils.isEmpty(accessToken)) {
                sendResultData(params.callback_name, com.sohu.module.webview.core.b.b("用户未登录"));
            } else {
                sendResultData(params.callback_name, com.sohu.module.webview.core.b.a(new ResponseBeans.UserData(
                        userId, accessToken, nickname, uniqueDeviceCode, TextUtils.isEmpty(isPhoneBinded) ? false : true,
                        devInfo)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResultData(params.callback_name, com.sohu.module.webview.core.b.b("crash：" + e));
        }
    }

    private void sendResultData(final String callbackName, final ResponseBeans.H5Response response) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                inkWebView.evaluateJavascript(callbackName + "(" + response.toString() + ")", null);
            }
        });
    }
}
