/*
 * Stand-in for the Sina Weibo Android SDK 4.x (com.sina.weibo.sdk.auth), which no registry serves.
 * The OAuth2 answer {uid, access_token, expires_in} of a Weibo sign-in.
 */
package com.sina.weibo.sdk.auth;

import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class Oauth2AccessToken {
    private final Bundle bundle = new Bundle();
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(String responseText) {
        Oauth2AccessToken token = new Oauth2AccessToken();
        try {
            JSONObject json = new JSONObject(responseText);
            for (String key : new String[]{"uid", "access_token", "expires_in", "refresh_token"}) {
                token.bundle.putString(key, json.optString(key));
            }
            token.expiresTime = System.currentTimeMillis() + json.optLong("expires_in") * 1000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(getToken()) && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return bundle.getString("uid");
    }

    public String getToken() {
        return bundle.getString("access_token");
    }

    public Bundle getBundle() {
        return bundle;
    }
}
