/*
 * Stand-in for the Tencent QQ connect SDK (com.tencent.connect.UserInfo), which no registry serves.
 * Asks the QQ Graph API get_user_info for the signed-in user, as the real SDK does.
 */
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.HttpUtils;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        HttpUtils.requestAsync(Uri.parse("https://graph.qq.com/user/get_user_info").buildUpon()
                .appendQueryParameter("access_token", token.getAccessToken())
                .appendQueryParameter("oauth_consumer_key", token.getAppId())
                .appendQueryParameter("openid", token.getOpenId()), listener);
    }
}
