/*
 * Shows the terms page to a user during registration. The page is a bundled HTML asset loaded into
 * a WebView with JavaScript enabled. A slide direction is read from the launching URI, and both
 * the toolbar's back arrow and the hardware back key pass it to goBack.
 */
package com.sohu.module.user.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sohu.module.user.R;


public class RegisterSecretRulesActivity extends UserBaseActivity {

    public WebView webview;
    public String startDirection;
    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getContentLayoutResources() {
        // The status bar colour is assigned here, as a side effect of supplying the layout id.
        statusBarColor = getResources().getColor(R.color.lib_inkapi_white_status_bar_color);
        return R.layout.m_user_activity_register_secret_rules;
    }

    @Override
    protected void initUtils() {
    }

    @Override
    protected void initViews() {
        webview = (WebView) findSpecificViewById(R.id.webview);
        toolbar = (Toolbar) findSpecificViewById(R.id.tb_rules_toolbar);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // With no URI the default direction is used. A URI without a direction parameter leaves
        // startDirection null, since getQueryParameter returns null for an absent key.
        startDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");

        setSupportActionBar(toolbar);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.m_user_back_icon);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                goBack(startDirection);
            }
        });

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The page comes from the app's assets folder, so no network is needed to show it.
        webview.loadUrl("file:///android_asset/SOHU_INK_protocol.html");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After goBack runs, the event still falls through to super.onKeyDown, so the default back
        // handling also happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack(startDirection);
        }

        return super.onKeyDown(keyCode, event);
    }
}
