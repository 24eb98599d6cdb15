/*
 * Hosts an InkWebView that loads the decoded "webUrl" from the launching intent and registers this
 * activity as the page's JavaScript bridge. Page calls arrive through callHandler as a JSON
 * string. They are dropped unless the current URL passes the whitelist, and otherwise go to one
 * handler per handler name. Each handler answers by evaluating "callback_name(response)" in the
 * page on the UI thread. Sharing runs in steps: share() fills and shows the panel, onShareTo()
 * copies the link or sends a WeChat request, and the WeChat result comes back later as bus event
 * 6101. The last parsed request in params and the share data in mH5ShareData are shared across
 * those steps.
 */
package com.sohu.module.webview.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;

import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.event.EventListener;
import com.sohu.library.common.json.GsonUtils;
import com.sohu.library.common.threadhelper.Task;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.config.ApiEnvironment;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.network.CommonHeaders;
import com.sohu.library.inkapi.share.ShareActionListener;
import com.sohu.library.inkapi.share.ShareItem;
import com.sohu.library.inkapi.share.SharePanel;
import com.sohu.library.inkapi.sns.WeiXinApiHolder;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.library.inkapi.widget.SnackbarUtils;
import com.sohu.module.webview.R;
import com.sohu.module.webview.WebViewManager;
import com.sohu.module.webview.activity.WebViewBaseActivity;
import com.sohu.module.webview.bean.RequestBeans;
import com.sohu.module.webview.bean.ResponseBeans;
import com.sohu.module.webview.cache.CacheCommands;
import com.sohu.module.webview.cache.CacheManager;
import com.sohu.module.webview.core.InkWebChromeClient;
import com.sohu.module.webview.core.InkWebViewClient;
import com.sohu.module.webview.core.InkWebViewConstants;
import com.sohu.module.webview.core.TitleListener;
import com.sohu.module.webview.core.WebViewHelper;
import com.sohu.module.webview.ui.menu.WebViewActionBar;
import com.sohu.module.webview.ui.widget.InkWebView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.ValueCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements the action bar, share panel, title and event bus callbacks, so this one object
 * receives every UI and bridge callback for the page.
 */
public class TestWebViewActivity extends WebViewBaseActivity implements EventListener, ShareActionListener, TitleListener, WebViewActionBar.ActionBarListener {

    private InkWebView inkWebView;
    /**
     * Kept in a field because initData, callHandler and onTestModeShow all read or set its current
     * URL and local-proxy flag.
     */
    private InkWebViewClient inkWebViewClient;
    /**
     * The most recent request parsed by callHandler. It is overwritten on every call, and
     * sendShareReultData replies to its callback_name, so a share result goes to whichever request
     * came last.
     */
    private RequestBeans.H5Params params;
    public Dialog mLoadingDialog;
    private SharePanel mSharePanel;
    private int mShareDest;
    /**
     * Set by share() and read later by the panel build, onShareTo and onEvent. Positions in its
     * channel_list are the indices those steps exchange.
     */
    private RequestBeans.H5ShareData mH5ShareData;
    private WebViewActionBar webViewActionBar;


    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_webview_test;
    }

    @Override
    protected void initUtils() {
        mLoadingDialog = ProgressDialogHelper.createProgressDialog(this, null);
    }

    @Override
    protected void initViews() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        webViewActionBar = (WebViewActionBar) findViewById(R.id.m_webview_actionbar);
        inkWebView = (InkWebView) findViewById(R.id.m_webview_inkwebview);
        WebSettings inkWebSetting = inkWebView.getSettings();

        inkWebSetting.setAllowFileAccess(true);// 设置允许访问文件数据
        inkWebSetting.setJavaScriptEnabled(true); // enable javascript
        inkWebSetting.setBuiltInZoomControls(true);// 是否使用内置的缩放机制
        inkWebSetting.setSupportZoom(false);// 设置webview是否可自行控制缩放
        inkWebSetting.setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        inkWebSetting.setLoadWithOverviewMode(true); //扩大比例的缩放
        // -1 is the WebSettings LOAD_DEFAULT value.
        inkWebSetting.setCacheMode(-1); //设置webview使用缓存的情况
        inkWebSetting.setUserAgentString(inkWebSetting.getUserAgentString() + InkWebViewConstants.JS_UA_APPEND + " PortalReader/5.0" );//追加UA标识
        inkWebSetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); //设置混合内容模式
    }

    @Override
    protected void initListeners() {
        webViewActionBar.setActionBarActionListener(this);
        // The chrome client is given this activity, which also implements TitleListener, so title
        // changes can reach onHtmlTitleChange.
        inkWebView.setWebChromeClient(new InkWebChromeClient(this));
        inkWebViewClient = new InkWebViewClient(this);
        inkWebView.setWebViewClient(inkWebViewClient);
        registerEvent();
    }

    /**
     * Subscribes to event 6101, which onEvent reads as the WeChat share result. onDestroy
     * unregisters it.
     */
    public void registerEvent() {
        EventBus.getInstance().register(this, true, 6101);
    }

    @Override
    protected void initData() {
        // Registered before loadUrl so the page loaded next can already reach callHandler.
        inkWebView.addJavascriptInterface(this, InkWebViewConstants.JS_BRIDGE_KEY);
        Map<String, ?> extras = AnimationResolver.parseJsonParams(getIntent().getData());
        String url = Uri.decode((String) extras.get("webUrl"));
        // The local proxy starts enabled only when the cache manager reports this URL as cached.
        // Later, the page can switch it with the local-proxy handler.
        inkWebViewClient.setLocalProxyEnabled(CacheManager.getInstance().isCached(url));
        inkWebView.loadUrl(url);
        mSharePanel = new SharePanel(this, 2);
        mSharePanel.setShareActionListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Called by page script on a bridge thread rather than the UI thread, so handlers that touch
     * views or the WebView hand that work to the main thread. A request whose page fails the
     * whitelist check gets no reply at all, and neither does one whose JSON parses to null.
     */
    @JavascriptInterface
    public void callHandler(String paramsString) {
        if (!WebViewHelper.isWhiteListedUrl(inkWebViewClient.getCurrentUrl())) {
            return;
        }
        params = GsonUtils.fromJson2(RequestBeans.H5Params.class, paramsString);
        if (params != null) {
            try {
                // A null handler name makes the string switch throw a NullPointerException. The
                // catch below only prints it, so the page gets no callback.
                switch (params.handler) {
                    case InkWebViewConstants.HANDLER_USER_INFO:
                        getUserInfo(params);
                        break;
                    case InkWebViewConstants.HANDLER_BIND_PHONE:
                        bindPhone(params);
                        break;
                    case InkWebViewConstants.HANDLER_SHARE:
                        share(params);
                        break;
                    case InkWebViewConstants.HANDLER_OPTION_MENU:
                        optionMenu(params);
                        break;
                    case InkWebViewConstants.HANDLER_SOFTKEYBOARD:
                        softKeyBoard(params);
                        break;
                    case InkWebViewConstants.HANDLER_LOCAL_PROXY:
                        switchLocalProxy(params);
                        break;
                    default: {
                        // Any handler name not listed above is answered with the unsupported
                        // response, which names that handler.
                        sendResultData(params.callback_name, WebViewHelper.unsupportedResponse(params.handler));
                    }
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取用户信息(用户名，手机号，用户id)
     */
    private void getUserInfo(RequestBeans.H5Params params) {
        try {
            String sohuId = WebViewManager.getInstance().getHost().getUserProvider().getUserId();
            String sohuName = WebViewManager.getInstance().getHost().getUserProvider().getUserName();
            String mobileNum = WebViewManager.getInstance().getHost().getUserProvider().getPhone();
            String guid = InkPreferences.getInstance(getApplicationContext()).getDeviceId(getApplicationContext());
            HashMap<String, String> tcTokenCookie = CommonHeaders.buildHeaders(WebViewManager.getInstance().getHost(), false);

            // An empty or null user id counts as logged out, and the page gets an error instead of
            // user data.
            if (TextUtils.isEmpty(sohuId)) {
                sendResultData(params.callback_name, WebViewHelper.errorResponse("用户未登录"));
                return;
            }
            ResponseBeans.UserData userData = new ResponseBeans.UserData(
                    sohuName,
                    sohuId,
                    WebViewManager.getInstance().getHost().getUserProvider().getUserToken(),
                    guid,
                    !TextUtils.isEmpty(mobileNum),
                    tcTokenCookie
            );
            sendResultData(params.callback_name, WebViewHelper.successResponse(userData));
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the lookups is sent to the page as an error whose message contains
            // the exception's toString text.
            sendResultData(params.callback_name, WebViewHelper.errorResponse("crash：" + e));
        }
    }

    /**
     * 绑定手机号
     *
     * @param params
     */
    public void bindPhone(RequestBeans.H5Params params) {
        try {
            String sohuId = WebViewManager.getInstance().getHost().getUserProvider().getUserId();
            if (TextUtils.isEmpty(sohuId)) {
                sendResultData(params.callback_name, WebViewHelper.errorResponse("用户未登录"));
                return;
            } else {
                sendResultData(params.callback_name, WebViewHelper.successResponse(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResultData(params.callback_name, WebViewHelper.errorResponse("crash：" + e));
        }
    }

    /**
     * 分享
     *
     * @param params
     */

    public void share(final RequestBeans.H5Params params) {
        try {
            String sohuId = WebViewManager.getInstance().getHost().getUserProvider().getUserId();
            if (TextUtils.isEmpty(sohuId)) {
                sendResultData(params.callback_name, WebViewHelper.errorResponse("用户未登录"));
                return;
            } else {
                mH5ShareData = params.getBusinessBean(RequestBeans.H5ShareData.class);
                // Panel views must change on the main thread, while this method runs on the bridge
                // thread.
                ThreadHelper.getInstance().postToMain(new Task() {
                    @Override
                    public void execute() {
                        if (mSharePanel != null) {
                            ArrayList<String> list = mH5ShareData.channel_list;
                            // The panel is reused between calls, so earlier channels are cleared
                            // first.
                            mSharePanel.shareItems.clear();
                            // Each item's id is the channel's index in channel_list, and onShareTo
                            // reads channel_list at the position it gets. Unknown names add no
                            // item but still use up an index: ["copyLink","x","wechatTimeline"]
                            // gives ids 0 and 2.
                            for (int i = 0; i < list.size(); i++) {
                                switch (list.get(i)) {
                                    case "wechatMessage":
                                        mSharePanel.shareItems.add(new ShareItem(i, R.drawable.lib_inkapi_ic_share_wechat, getString(R.string.lib_inkapi_share_wechat)));
                                        break;
                                    case "wechatTimeline":
                                        mSharePanel.shareItems.add(new ShareItem(i, R.drawable.lib_inkapi_ic_share_wechat_circle, getString(R.string.lib_inkapi_share_wechat_circle)));
                                        break;
                                    case "copyLink":
                                        mSharePanel.shareItems.add(new ShareItem(i, R.drawable.lib_inkapi_ic_copy_link, getString(R.string.lib_inkapi_share_copy_link)));
                                        break;
                                }
                            }
                            // The adapter is told about the rebuilt list before the panel is
                            // shown, so the panel displays the new items.
                            mSharePanel.mainAdapter.notifyDataSetChanged();
                            mSharePanel.show(inkWebView);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResultData(params.callback_name, WebViewHelper.errorResponse("crash：" + e));
        }
    }

    /**
     * toolbar 菜单
     */
    public void optionMenu(final RequestBeans.H5Params params) {

        try {
            final RequestBeans.MenuConfig menuConfig = params.getBusinessBean(RequestBeans.MenuConfig.class);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webViewActionBar == null) {
                        return;
                    }
                    if (webViewActionBar != null) {
                        webViewActionBar.setMenuConfig(menuConfig);
                    }
                    sendResultData(params.callback_name, WebViewHelper.successResponse(null));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            sendResultData(params.callback_name, WebViewHelper.errorResponse("crash：" + e));
        }
    }

    /**
     * 输入框弹出软键盘
     *
     * @param params
     */

    public void softKeyBoard(RequestBeans.H5Params params) {
        try {
            String sohuId = WebViewManager.getInstance().getHost().getUserProvider().getUserId();
            if (TextUtils.isEmpty(sohuId)) {
                sendResultData(params.callback_name, WebViewHelper.errorResponse("用户未登录"));
                return;
            } else {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                inputMethodManager.toggleSoftInput(0, 2);
                sendResultData(params.callback_name, WebViewHelper.successResponse(null));
            }
        } catch (Exception e) {
            e.printStackTrace();
            sendResultData(params.callback_name, WebViewHelper.errorResponse("crash：" + e));
        }
    }

    /**
     * 处理H5传来的LocalProxy配置, 控制webClient
     *
     * @param params
     */
    private void switchLocalProxy(RequestBeans.H5Params params) {
        try {
            RequestBeans.LocalProxy proxy = params.getBusinessBean(RequestBeans.LocalProxy.class);
            inkWebViewClient.setLocalProxyEnabled(proxy.is_open);
            sendResultData(params.callback_name, WebViewHelper.successResponse(null));
        } catch (Exception e) {
            e.printStackTrace();
            sendResultData(params.callback_name, WebViewHelper.errorResponse("crash：" + e));
        }
    }

    /**
     * 向js 回调方法 handler ， result
     *
     * @param callbackName
     * @param response
     */
    private void sendResultData(final String callbackName, final ResponseBeans.H5Response response) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String funcScript = callbackName + "(" + response.toString() + ")";
                // The value returned by the script is not needed, so no callback is passed.
                inkWebView.evaluateJavascript(funcScript, (ValueCallback<String>) null);
            }
        });
    }

    @Override
    public void onContributeToClub(int pos) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onHtmlTitleChange(String title) {
        if (webViewActionBar != null) {
            webViewActionBar.setTitle(title);
        }
    }

    @Override
    public void onCloseBtnClick() {
        goBack();
    }

    @Override
    public void onTitleClick() {

    }

    @Override
    public void onMenuBtnClick(String callbackfun) {
        sendResultData(callbackfun, WebViewHelper.successResponse(null));
    }

    @Override
    public void onSubMenuItemClick(String callbackfun) {
        sendResultData(callbackfun, WebViewHelper.successResponse(null));
    }

    @Override
    public void onTestBtnClick() {
        if (InkConfig.environment != ApiEnvironment.ONLINE) {
            final String testUrl = webViewActionBar.getTestUrl();
            if (CacheCommands.isCommand(testUrl)) {
                CacheCommands.executeCommand(inkWebView, testUrl, new CacheCommands.CommandCallback() {
                    @Override
                    public void onResult(final String command, final boolean success, final String msg) {
                        // The command result is shown through a Runnable on the UI thread, because
                        // the snackbar needs the view tree.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                View rootView = getWindow().getDecorView();
                                SnackbarUtils.showMessage(rootView.findViewById(android.R.id.content), (success ? "Success:" : "Fail:") + "\n" + command + " " + msg);
                            }
                        });
                    }
                });
            } else {
                inkWebView.loadUrl(webViewActionBar.getTestUrl());
            }
        } else {
            inkWebView.loadUrl(InkConfig.environment.club);
        }
    }

    @Override
    public String onTestModeShow() {
        // Gives the action bar's test mode the URL the web client last tracked.
        return inkWebViewClient.getCurrentUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes back through the web history first. Only when there is none does the
        // default handling run.
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (inkWebView.canGoBack()) {
                inkWebView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onShareTo(int pos) {
        mSharePanel.dismiss();
        String channel = mH5ShareData.channel_list.get(pos);
        // Copy-link finishes at once, so success is reported right away. The WeChat channels
        // report later, through event 6101.
        if ("copyLink".equals(channel)) {
            ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("link", mH5ShareData.copyLink.url));
            sendShareReultData(true, pos);
            return;
        }
        // Any channel other than wechatMessage is sent as a timeline share with the wechatTimeline
        // data.
        boolean friends = "wechatMessage".equals(channel);
        RequestBeans.H5ShareData.ShareDest dest = friends ? mH5ShareData.wechatMessage : mH5ShareData.wechatTimeline;
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(dest.url));
        message.title = dest.title;
        message.description = dest.description;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction string differs by scene, one for a chat message and one for the
        // timeline.
        req.transaction = friends ? "transaction_club_webpage_friends" : "transaction_club_webpage_friend_circle";
        req.message = message;
        req.scene = friends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        WeiXinApiHolder.api.sendReq(req);
    }

    /**
     * 分享回调
     *
     * @param isSuccess
     */
    public void sendShareReultData(boolean isSuccess, int pos) {
        if (params != null) {
            ResponseBeans.H5Response h5Response;
            String channelId = mH5ShareData.channel_list.get(pos);
            if (isSuccess) {
                h5Response = WebViewHelper.successResponse(new ResponseBeans.ShareCallBackData(channelId));
            } else {
                h5Response = WebViewHelper.cancelResponse(new ResponseBeans.ShareCallBackData(channelId));
            }
            sendResultData(params.callback_name, h5Response);
        }
    }

    @Override
    public void onEvent(int eventId, Object data) {
        if (eventId == 1002) {//被t下线
            InkLog.logError("http--setting--another--login----> ", "被t下线");
        } else if (eventId == 6101) {//微信分享结果：{errCode, 1 好友 / 2 朋友圈}
            // data is an int array {errCode, scene}, where errCode 0 counts as success and scene 1
            // maps to wechatMessage, anything else to wechatTimeline. That channel must be in
            // channel_list: indexOf gives -1 otherwise, and get(-1) throws.
            int[] result = (int[]) data;
            sendShareReultData(result[0] == 0, mH5ShareData.channel_list.indexOf(result[1] == 1 ? "wechatMessage" : "wechatTimeline"));
        }
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy so bus events no longer reach this activity once it
        // is gone.
        EventBus.getInstance().unregisterAll(this);
        super.onDestroy();
    }
}
