/*
 * Stand-in for the Sina Weibo Android SDK 4.x (com.sina.weibo.sdk.auth), which no registry serves.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
