/*
 * Stand-in for the Tencent QQ connect SDK (com.tencent.tauth.Tencent), which no registry serves.
 * The real SDK signs in through the QQ app and answers the listener with {openid, access_token, expires_in};
 * this stand-in asks the stand-in server's QQ authorize endpoint for the same answer.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.HttpUtils;

public class Tencent {

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        HttpUtils.requestAsync(Uri.parse("https://graph.qq.com/oauth2.0/authorize").buildUpon()
                .appendQueryParameter("client_id", token.getAppId())
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("scope", scope), listener);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(Context context, String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }
}
