/*
 * Shows a single message-center page from the intent's data URI in a web view, and answers
 * requests that the page's script sends back through a JavaScript bridge. Startup runs in this
 * order: initViews configures the web view, initListeners attaches the clients and the retry tap,
 * and initData registers the bridge, reads the launch parameters and loads the page. Page script
 * calls callHandler, which sends each request to getUserInfo or jumpToPage. Replies go back
 * through sendResultData, which calls a named page callback on the UI thread.
 */
package com.sohu.module.webview.activity;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.common.util.NetworkUtils;
import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.network.CommonHeaders;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.webview.R;
import com.sohu.module.webview.WebViewManager;
import com.sohu.module.webview.bean.RequestBeans;
import com.sohu.module.webview.bean.ResponseBeans;
import com.sohu.module.webview.core.InkWebChromeClient;
import com.sohu.module.webview.core.InkWebViewClient;
import com.sohu.module.webview.core.InkWebViewConstants;
import com.sohu.module.webview.core.TitleListener;
import com.sohu.module.webview.core.WebViewHelper;
import com.sohu.module.webview.ui.widget.InkWebView;
import com.sohu.module.webview.widget.WebViewActionbar;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

public class MessageCenterDetailActivity extends WebViewBaseActivity implements EventListener, TitleListener,
        WebViewActionbar.OnBackRightClickListener {

    /**
     * Toolbar whose back button leaves with the same transition direction the activity was opened
     * with.
     */
    private WebViewActionbar actionbar;
    private InkWebView inkWebView;
    private InkWebViewClient inkWebViewClient;
    private RelativeLayout layoutLoadAgain;
    private Dialog loadingDialog;

    /**
     * Transition direction used by goBack; it comes from the launch URI's "direction" query
     * parameter.
     */
    private String startDirection = "";
    private RequestBeans.H5Params params;
    /**
     * Page address taken from the "messageUri" key of the launch URI's JSON parameters;
     * initNetData loads it on every attempt.
     */
    private String messageUri;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override protected int getContentLayoutResources() {
        return R.layout.m_webview_activity_message_center_detail;
    }

    @Override protected void initUtils() {
        super.initUtils();

        // Progress dialog built up front; jumpToPage dismisses it after opening the main screen.
        loadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override protected void initViews() {
        actionbar = (WebViewActionbar) findSpecificViewById(R.id.tb_function_toolbar);

        inkWebView = (InkWebView) findSpecificViewById(R.id.webview);
        WebSettings webSettings = inkWebView.getSettings();
        // Script and DOM storage must be on for the page and its bridge calls to run.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Keeps the default agent string and appends the app constant at its end, so the original
        // identification is not lost.
        String userAgent = webSettings.getUserAgentString();
        webSettings.setUserAgentString(userAgent + InkWebViewConstants.JS_UA_APPEND);

        inkWebView.clearCache(true);
        inkWebView.clearCache(false);

        // Remote debugging of page content is turned on only when the app carries the debuggable
        // flag.
        WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        layoutLoadAgain = (RelativeLayout) findSpecificViewById(
                R.id.m_webview_message_center_load_again);
    }

    @Override protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);

        inkWebView.setWebChromeClient(new InkWebChromeClient(this));

        inkWebViewClient = new InkWebViewClient(this);
        inkWebView.setWebViewClient(inkWebViewClient);

        // Tapping the retry layout repeats the connectivity check and the page load.
        layoutLoadAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                initNetData();
            }
        });
    }

    @Override protected void initData() {
        // The bridge is registered before the first load so that script on the page can reach
        // callHandler as soon as it runs.
        inkWebView.addJavascriptInterface(this, "jsBridgeInAndroid");

        Uri uri = getIntent().getData();
        // With no URI the default direction is used; when the URI lacks the query parameter,
        // getQueryParameter returns null.
        startDirection = (uri == null) ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");

        HashMap<String, String> hashMap = AnimationResolver.parseJsonParams(uri);
        messageUri = hashMap.get("messageUri");

        initNetData();
    }

    /**
     * Offline, a snackbar appears and state 1 swaps the web view for the retry layout; online, the
     * page loads and state 0 shows the web view again.
     */
    public void initNetData() {
        if (!NetworkUtils.isConnected(this)) {
            SnackbarUtils.showMessage(this, "无网络连接");
            setLayoutVisibleState(1);
        } else {
            inkWebView.loadUrl(messageUri);
            setLayoutVisibleState(0);
        }
    }

    /**
     * Runs on a WebView-owned thread, not the UI thread, which is why every reply is posted
     * through sendResultData.
     */
    @JavascriptInterface public void callHandler(String url) {
        // Requests are answered only when the page currently shown passes the whitelist check;
        // otherwise they are dropped without any callback.
        if (!WebViewHelper.isWhiteListedUrl(inkWebViewClient.getCurrentUrl())) {
            return;
        }
        // The argument is JSON text despite its name; when it does not parse to params, nothing is
        // sent back.
        params = GsonUtils.fromJson2(RequestBeans.H5Params.class, url);

        if (null != params) {
            try {
                // A null handler makes the string switch throw NullPointerException; the catch
                // below absorbs it, so no reply is sent.
                switch (params.handler) {
                    case "getUserInfo":
                        getUserInfo(params);
                        break;
                    case "jumpToPage":
                        jumpToPage(params);
                        break;
                    default:
                        // Any unknown handler name still gets a reply, an "unsupported" response,
                        // so the page's callback is always invoked.
                        sendResultData(params.callback_name, WebViewHelper.unsupportedResponse(params.handler));

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Collects the same user and device data as getUserInfo. When a token exists it also opens the
     * main screen and closes the loading dialog before replying.
     */
    private void jumpToPage(RequestBeans.H5Params params) {
        try {
            String accessToken = WebViewManager.getInstance().host.getUserProvider().getUserToken();
            String userId = WebViewManager.getInstance().host.getUserProvider().getUserId();
            String nickname = WebViewManager.getInstance().host.getUserProvider().getNickname();
            String isPhoneBinded = WebViewManager.getInstance().host.getUserProvider().getPhone();

            String uniqueDeviceCode = InkPreferences.getInstance(getApplicationContext()).getDeviceId(getApplicationContext());
            // Headers built with true are merged with those built with false; on a duplicate key,
            // the false set overwrites the true one.
            HashMap<String, String> devInfo = CommonHeaders.buildHeaders(WebViewManager.getInstance().host, true);
            devInfo.putAll(CommonHeaders.buildHeaders(WebViewManager.getInstance().host, false));

            // An empty or null token means no one is logged in, and an error reply is sent instead
            // of user data.
            if (TextUtils.isEmpty(accessToken)) {
                sendResultData(params.callback_name, WebViewHelper.errorResponse("用户未登录"));
            } else {
                ActivityNavigator.openMain(this, "RIGHT_IN_LEFT_OUT", false);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }

                // Phone binding is reported as true whenever the phone string is non-empty.
                sendResultData(params.callback_name, WebViewHelper.successResponse(new ResponseBeans.UserData(
                        nickname, userId, accessToken, uniqueDeviceCode, TextUtils.isEmpty(isPhoneBinded) ? false : true,
                        devInfo)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while gathering data is turned into an error reply carrying the
            // exception text, so the callback still fires.
            sendResultData(params.callback_name, WebViewHelper.errorResponse("crash：" + e));
        }
    }

    /**
     * State 0 shows the page and state 1 shows the retry layout; any other value leaves both views
     * unchanged.
     */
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

    /**
     * Back runs the same exit path as the toolbar back button.
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(startDirection);
        }

        // Returns false in every case, so no key, including back, is reported as consumed.
        return false;
    }

    @Override public void onHtmlTitleChange(String title) {

    }

    /**
     * Replies with the user's nickname, id, token, device id, phone-bound flag and merged device
     * headers, or with an error when the token is empty.
     */
    private void getUserInfo(RequestBeans.H5Params params) {
        try {
            String accessToken = WebViewManager.getInstance().host.getUserProvider().getUserToken();
            String userId = WebViewManager.getInstance().host.getUserProvider().getUserId();
            String nickname = WebViewManager.getInstance().host.getUserProvider().getNickname();
            String isPhoneBinded = WebViewManager.getInstance().host.getUserProvider().getPhone();

            String uniqueDeviceCode = InkPreferences.getInstance(getApplicationContext()).getDeviceId(getApplicationContext());

            HashMap<String, String> devInfo = CommonHeaders.buildHeaders(WebViewManager.getInstance().host, true);
            devInfo.putAll(CommonHeaders.buildHeaders(WebViewManager.getInstance().host, false));

            if (TextUtils.isEmpty(accessToken)) {
                sendResultData(params.callback_name, WebViewHelper.errorResponse("用户未登录"));
            } else {
                sendResultData(params.callback_name, WebViewHelper.successResponse(new ResponseBeans.UserData(
                        nickname, userId, accessToken, uniqueDeviceCode, TextUtils.isEmpty(isPhoneBinded) ? false : true,
                        devInfo)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResultData(params.callback_name, WebViewHelper.errorResponse("crash：" + e));
        }
    }

    /**
     * Builds a call expression from the callback name and the response text; for example, callback
     * "cb" with response text {"a":1} becomes cb({"a":1}).
     */
    private void sendResultData(final String callbackName, final ResponseBeans.H5Response response) {
        runOnUiThread(new Runnable() {
            @Override public void run() {
                // evaluateJavascript has to run on the UI thread, which is why this is wrapped in
                // runOnUiThread; the null argument means the script's return value is ignored.
                inkWebView.evaluateJavascript(callbackName + "(" + response.toString() + ")", null);
            }
        });
    }
}
