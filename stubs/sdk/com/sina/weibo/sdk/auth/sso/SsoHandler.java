/*
 * Stand-in for the Sina Weibo Android SDK 4.x (com.sina.weibo.sdk.auth.sso), which no registry serves.
 * The real SDK signs in through the Weibo app or its OAuth2 page and answers the listener with the access
 * token; this stand-in asks the stand-in server's Weibo authorize endpoint (through InkConfig.serverUrl)
 * for the same answer, off the main thread, and answers on the main thread.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sohu.library.inkapi.config.InkConfig;

import java.net.URL;
import java.util.Scanner;

public class SsoHandler {

    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Scanner scanner = new Scanner(new URL(InkConfig.serverUrl(
                            "https://api.weibo.com/oauth2/authorize?response_type=token")).openStream(), "UTF-8");
                    final Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(scanner.useDelimiter("\\A").next());
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(token);
                        }
                    });
                } catch (final Exception e) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailure(new WbConnectErrorMessage("-1", String.valueOf(e.getMessage())));
                        }
                    });
                }
            }
        }.start();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
