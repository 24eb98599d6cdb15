/*
 * Shows a passport web page in a WebView, opened by a data URI that gives the page address, a
 * back-animation direction and an optional cookie flag. initViews sets up the WebView and initData
 * reads the URI, sets the title and calls loadData. When the cookie flag is set, loadData fetches
 * passport cookies first, writes them into CookieManager on the UI thread and only then loads the
 * page. Leaving through goBack fetches the cookies again when the flag is set, without waiting for
 * the reply.
 */
package com.sohu.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.navigation.AnimationResolver;
import com.sohu.library.inkapi.network.ApiUrls;
import com.sohu.library.inkapi.util.InkPreferences;
import com.sohu.module.user.R;
import com.sohu.module.user.UserManager;
import com.sohu.module.user.UserNetApi;
import com.sohu.module.user.bean.ApiBeans;
import com.sohu.module.user.widget.UserActionbar;

import java.util.HashMap;

import okhttp3.Call;

public class PassportH5Activity extends UserBaseActivity implements UserActionbar.ActionbarListener {
    WebView webview;
    private UserActionbar userActionbar;
    /**
     * Read from the URI's "direction" query parameter and passed to goBack from both the actionbar
     * back button and the hardware back key.
     */
    private String startDirection;
    /**
     * Set in initData. It decides both whether loadData fetches cookies before loading and whether
     * goBack fetches them again.
     */
    private boolean needCookies;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        // Sets the inherited statusBarColor as a side effect before returning the layout id.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_white_status_bar_color);
        return R.layout.m_user_activity_passport_h5;
    }

    @Override
    protected void initUtils() {
    }

    @Override
    protected void initViews() {
        webview = (WebView) findSpecificViewById(R.id.m_user_webview_inkwebview);
        userActionbar = (UserActionbar) findSpecificViewById(R.id.m_user_webview_actionbar);

        CookieManager.getInstance().acceptCookie();
        WebSettings wSet = webview.getSettings();
        wSet.setJavaScriptEnabled(true);      // 支持js
        wSet.setJavaScriptCanOpenWindowsAutomatically(true); // 允许js中使window.open()打开一个新页
        wSet.setLoadWithOverviewMode(true);
        wSet.setSupportZoom(false);

        wSet.setDomStorageEnabled(true); // 开启 DOM storage API 功能
        wSet.setDatabaseEnabled(true);   //开启 database storage API 功能
        // The page sees the stock user agent followed by " Ink/" and InkConfig.buildVersion.
        String ua = wSet.getUserAgentString();
        wSet.setUserAgentString(ua + " Ink/" + InkConfig.buildVersion);
    }

    @Override
    protected void initListeners() {
        userActionbar.setOnBackAndRightClickListener(this);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                UserActionbar localUserActionbar = userActionbar;
            }
        });
    }

    @Override
    protected void initData() {
        // The intent must carry a data URI, because the direction, the page address and the cookie
        // flag all come from it.
        Uri uri = getIntent().getData();
        startDirection = uri.getQueryParameter("direction");
        HashMap<String, String> params = AnimationResolver.parseJsonParams(uri);
        String url = params.get("webUrl");
        // Any non-empty value turns cookie injection on, so "needCookies=false" also counts as
        // true.
        needCookies = !TextUtils.isEmpty(params.get("needCookies"));
        userActionbar.setRightText("");
        userActionbar.setTitleText("搜狐通行证");
        loadData(url, needCookies);
        if (userActionbar != null) {
            // Calling equals on the constant means a missing webUrl just takes the default-title
            // branch.
            if (ApiUrls.PassportUrls.findPasswordUrl.equals(url)) {
                userActionbar.setTitleText("找回密码");
            } else {
                userActionbar.setTitleText("搜狐通行证");
            }
        }
    }

    private void loadData(final String url, boolean needCookies) {
        if (needCookies) {
            // Fetch passport cookies first, inject them into the WebView, then load the page
            UserNetApi.fetchPassportCookies(UserManager.getInstance().getPassport(), UserManager.getInstance().getUserToken(), new DownloadListener() {
                @Override
                public void onData(Call call, Object response) {
                    // The cast expects fetchPassportCookies to deliver a PassPortCookies bean.
                    final ApiBeans.PassPortCookies bean = (ApiBeans.PassPortCookies) response;
                    super.onData(call, bean);
                    // If the call was cancelled or no bean arrived, nothing is loaded and the
                    // WebView stays empty.
                    if (call.isCanceled() || bean == null) {
                        return;
                    }
                    if (bean.authUserAndVersion(getApplicationContext())) {
                        // The page loads only when authUserAndVersion returns true, the status is
                        // OK and data is present. Any other reply leaves the page unloaded.
                        if (bean.isStatusOk() && bean.data != null) {
                            // WebView and cookie calls are posted to the UI thread instead of
                            // running in the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String host = Uri.parse(url).getHost();
                                    // The cookie URL is the host plus a slash. A page on host h
                                    // gives "h/", so the cookies are scoped to that host.
                                    String domain = host + "/";
                                    CookieManager cookieManager = CookieManager.getInstance();
                                    cookieManager.setAcceptCookie(true);
                                    cookieManager.setAcceptThirdPartyCookies(webview, true);
                                    // All cookies are set before loadUrl so the first request
                                    // already carries them. sstoken and gidinf come from local
                                    // state; ppinf, pprdig and ppsmu come from the reply.
                                    cookieManager.setCookie(domain, "sstoken=" + UserManager.getInstance().getUserToken() + ";");
                                    cookieManager.setCookie(domain, "gidinf=" + InkPreferences.getInstance(UserManager.getInstance().appContext).getGid() + "; ");
                                    cookieManager.setCookie(domain, "ppinf=" + bean.data.ppinf + "; ");
                                    cookieManager.setCookie(domain, "pprdig=" + bean.data.pprdig + "; ");
                                    cookieManager.setCookie(domain, "ppsmu=" + bean.data.ppsmu + "; ");
                                    cookieManager.setCookie(domain, "jumpCenter=false; ");

                                    webview.loadUrl(url);
                                }
                            });
                        }
                    }
                }

                @Override
                public void onFailure(Call call, Exception e) {
                    super.onFailure(call, e);
                    // On a failed fetch, any loading in progress is stopped on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webview.stopLoading();
                        }
                    });
                }
            });
        } else {
            webview.loadUrl(url);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history first and leaves the activity only when there is
        // nothing left to go back to. Returning true consumes the key in both cases.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                goBack(startDirection);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void goBack(String direction) {
        if (needCookies) {
            // The reply only goes through authUserAndVersion, and its result is ignored.
            UserNetApi.fetchPassportCookies(UserManager.getInstance().getPassport(), UserManager.getInstance().getUserToken(), new DownloadListener() {
                @Override
                public void onData(Call call, Object response) {
                    ApiBeans.PassPortCookies bean = (ApiBeans.PassPortCookies) response;
                    super.onData(call, bean);
                    if (call.isCanceled() || bean == null) {
                        return;
                    }
                    bean.authUserAndVersion(getApplicationContext());
                }
            });
        }
        // Runs right after the request starts, so navigation never waits for the cookie reply.
        super.goBack(direction);
    }
}
