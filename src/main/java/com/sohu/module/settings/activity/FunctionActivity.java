/*
 * Shows an HTML page bundled in the app's assets inside a WebView with JavaScript enabled, and
 * keeps a progress dialog up while a page loads. The base activity's hooks each do one part:
 * initUtils builds the dialog, initViews finds the toolbar and web view, initListeners configures
 * the view and starts the load, and initData reads the exit direction from the launching intent's
 * data URI. Both the toolbar back button and the back key leave through goBack with that
 * direction.
 */
package com.sohu.module.settings.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sohu.library.inkapi.widget.ProgressDialogHelper;
import com.sohu.module.settings.R;
import com.sohu.module.settings.widget.SettingsActionbar;

/**
 * shows the bundled introduction page in a web view
 */
public class FunctionActivity extends SettingBaseActivity  implements SettingsActionbar.OnBackRightClickListener{
    private WebView webView;
    private SettingsActionbar actionbar;
    /**
     * Exit animation name handed to goBack; filled in by initData.
     */
    private String startDirection = "";
    private Dialog loadingDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getContentLayoutResources() {
        return R.layout.m_settings_activity_function;
    }




    @Override
    protected void initUtils() {
        super.initUtils();
        loadingDialog = ProgressDialogHelper.createProgressDialog(this,null);
    }

    @Override
    protected void initViews() {
        actionbar = (SettingsActionbar) findSpecificViewById(R.id.tb_function_toolbar);
        webView = (WebView) findSpecificViewById(R.id.webview);
    }

    @Override
    protected void initListeners() {
        actionbar.setOnBackAndRightClickListener(this);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setBackgroundColor(Color.argb(255, 255, 255, 255));
        webView.loadUrl("file:///android_asset/introduce_Img.html");
        // Both callbacks use loadingDialog, so initUtils must have built it before any page starts
        // or finishes loading.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                loadingDialog.show();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void initData() {
        Uri uri = getIntent().getData();
        // With no data URI the default RIGHT_IN_LEFT_OUT is used; a URI without a direction
        // parameter makes getQueryParameter return null instead.
        startDirection = uri == null ? "RIGHT_IN_LEFT_OUT" : uri.getQueryParameter("direction");
    }

    @Override
    public void onBackClick() {
        goBack(startDirection);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack(startDirection);
        }
        // Every key, back included, is reported as not handled, and the superclass's onKeyDown is
        // never called.
        return false;
    }

    @Override
    public void onRightClick() {

    }
}
