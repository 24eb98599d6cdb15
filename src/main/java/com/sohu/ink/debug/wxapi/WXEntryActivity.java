/*
 * Receives WeChat SDK callbacks for sharing and login, and turns them into toasts, event-bus posts
 * and HTTP token requests. onCreate and onNewIntent pass the launching intent to the shared API
 * handle, which calls back into onResp with the result. Share results show a toast, and the
 * club-webpage transactions also post event 6101 with a status and target pair. A successful auth
 * response has its code exchanged for an access token through getAccess_token, and the token and
 * openid are posted as event 6100. checkAccessTokenIsInValid, refreshAccessToken and
 * getWeiXinUserInfo form a chain of requests, each starting the next one from its callback.
 */
package com.sohu.ink.debug.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sohu.ink.R;
import com.sohu.ink.httpapi.AppApiBeans;
import com.sohu.ink.httpapi.AppApiRequest;
import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.inkapi.sns.WeiXinApiHolder;
import com.sohu.library.inkapi.sns.WeiXinConfig;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.util.ToastUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 微信登陆，分享 回调接口
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Set from WeiXinApiHolder.api in onCreate; it stays null if that step throws, and onNewIntent
     * checks for that.
     */
    public IWXAPI weiXinApi;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Any exception here, including a failing handleIntent, is caught below and closes the
            // activity, so it never stays open without a handler.
            weiXinApi = WeiXinApiHolder.api;
            boolean handled = weiXinApi.handleIntent(getIntent(), this);
            // handleIntent returns false when the intent is not one the SDK recognises; with
            // nothing left to deliver, the activity closes at once.
            if (!handled) {
                InkLog.logError("http--mWeixin-mLoginBtn--- ", "参数不合法，未被SDK处理，退出");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent rather than the one that
        // first created the activity.
        setIntent(intent);
        if (weiXinApi != null) {
            weiXinApi.handleIntent(intent, this);
        }
    }

    /**
     * Requests sent from WeChat to this app are ignored; only responses to this app's own share
     * and auth calls are handled.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Logs errStr, openId, transaction and errCode together so each callback can be matched to
        // the share or login that caused it.
        InkLog.logDebug("http--mWeixin-mLoginBtn--- ", " baseResp: " + baseResp.errStr + " , " + baseResp.openId + " , " + baseResp.transaction + " , "+ baseResp.errCode);
        // The outer switch picks by result code and the inner switches pick by the transaction tag
        // set when the request was sent; String.valueOf turns a null tag into "null", which
        // matches no case.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (baseResp != null) {
                    switch (String.valueOf(baseResp.transaction)) {
                        case "transaction_editor_image_friends":
                        case "transaction_editor_image_friend_circle":
                            ToastUtils.show(this, getText(R.string.lib_inkapi_sns_share_cancel));
                            finish();
                            break;
                        case "transaction_editor_webpage_friends":
                        case "transaction_editor_webpage_friend_circle":
                            ToastUtils.show(this, getText(R.string.lib_inkapi_sns_share_cancel));
                            finish();
                            break;

                        case "transaction_club_webpage_friends":
                            ToastUtils.show(this, getText(R.string.lib_inkapi_sns_share_cancel));
                            // The second element tells friends (1) from friend circle (2); the
                            // first is -1 for a cancel, as opposed to 0 on success below.
                            EventBus.getInstance().post(6101, new int[]{-1, 1});
                            finish();
                            break;
                        case "transaction_club_webpage_friend_circle":
                            ToastUtils.show(this, getText(R.string.lib_inkapi_sns_share_cancel));
                            EventBus.getInstance().post(6101, new int[]{-1, 2});
                            finish();
                            break;
                    }
                }
                // Runs after the inner switch, so the activity finishes after every cancel,
                // including transactions that match no case.
                finish();
                break;
            // An auth refusal only closes the activity; nothing is posted and no toast is shown.
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                finish();
                break;
            case BaseResp.ErrCode.ERR_OK:
                if (baseResp != null) {
                    switch (String.valueOf(baseResp.transaction)) {
                        case "transaction_editor_image_friends":
                        case "transaction_editor_image_friend_circle":
                            ToastUtils.show(this, getText(R.string.lib_inkapi_sns_share_success));
                            finish();
                            break;
                        case "transaction_editor_webpage_friends":
                        case "transaction_editor_webpage_friend_circle":
                            ToastUtils.show(this, getText(R.string.lib_inkapi_sns_share_success));
                            finish();
                            break;

                        case "transaction_club_webpage_friends":
                            ToastUtils.show(this, getText(R.string.lib_inkapi_sns_share_success));
                            EventBus.getInstance().post(6101, new int[]{0, 1});
                            finish();
                            break;
                        case "transaction_club_webpage_friend_circle":
                            ToastUtils.show(this, getText(R.string.lib_inkapi_sns_share_success));
                            EventBus.getInstance().post(6101, new int[]{0, 2});
                            finish();
                            break;
                        default:
                            // Any other successful response that is not a login result closes
                            // here. An auth response stays open until the token request below
                            // finishes.
                            if (!(baseResp instanceof SendAuth.Resp)) {
                                finish();
                                break;
                            }
                            // The one-time authorisation code; it has to be exchanged for an
                            // access token before the user can be identified.
                            String code = ((SendAuth.Resp) baseResp).code; // 即为所需的code
                            getAccess_token(code);
                            InkLog.logDebug("http--mWeixin-mLoginBtn--- ", " Code获取成功");
                            break;
                    }
                }
                break;
            default:
                finish();
                break;
        }
    }


    /**
     * 获取微信的access_token
     *
     * @param code 授权登录返回的code
     */
    public void getAccess_token(String code) {
        // Sends the app id, secret, code and grant type "authorization_code"; the activity
        // finishes in onData or onFailure once the request completes.
        AppApiRequest.sendGetWeiXinToken(WeiXinConfig.APP_ID, WeiXinConfig.APP_SECRET, code, "authorization_code", new DownloadListener<AppApiBeans.WeiXinTokenData>() {
            @Override
            public void onData(Call call, AppApiBeans.WeiXinTokenData data) {
                super.onData(call, data);
                if (data != null) {
                    //拿到了微信返回的access_token
                    if (data.errcode == 40029 || TextUtils.isEmpty(data.access_token) || TextUtils.isEmpty(data.openid)) {
                        InkLog.logDebug("http--mWeixin--mLoginBtn-- ", "errcode  = " + data.errcode + " errmsg =  " + data.errmsg);
                        finish();
                        return;
                    }
                    String accessToken = data.access_token;
                    String openId = data.openid;
                    InkLog.logDebug("http--mWeixin--mLoginBtn-- ", "accessToken received, openId =  " + openId);
                    HashMap<String,String> hashMap = new HashMap<String, String>();
                    hashMap.put("access_token", accessToken);
                    hashMap.put("openid",openId);
                    // Listeners subscribed to code 6100 receive a map with keys "access_token" and
                    // "openid".
                    EventBus.getInstance().post(6100,hashMap);
                }
                // Also reached when data is null, so a response that cannot be parsed still closes
                // the activity.
                finish();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
                finish();
            }
        });
    }

    /**
     * 检查accessToken是否在有效期
     */
    public void checkAccessTokenIsInValid(final String accessToken, final String openId, final String refreshToken) {
        // When the error code is 0, this goes on to fetch user info; on 40003 it refreshes the
        // token, and any other code or a failure ends the chain quietly.
        AppApiRequest.sendCheckTokenIsInValid(accessToken, openId, new DownloadListener<AppApiBeans.WeiXinCheckTokenData>() {
            @Override
            public void onData(Call call, AppApiBeans.WeiXinCheckTokenData data) {
                super.onData(call, data);
                if (data != null) {
                    switch (data.errcode) {
                        case 0:
                            //accessToken有效 那么就可以获取用户的数据了
                            getWeiXinUserInfo(accessToken, openId);
                            break;
                        case 40003:
                            //无效的access_token 此时拿着refreshToken去刷新access_token
                            refreshAccessToken(WeiXinConfig.APP_ID, "refresh_token", refreshToken);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
            }
        });
    }

    /**
     * 刷新accesstoken
     */
    public void refreshAccessToken(String appid, String grantType, String refresh_token) {
        // Returns its result only through getWeiXinUserInfo; nothing is posted or finished from
        // this chain.
        AppApiRequest.sendRefreshToken(appid, grantType, refresh_token, new DownloadListener<AppApiBeans.WeiXinRefreshTokenData>() {
            @Override
            public void onData(Call call, AppApiBeans.WeiXinRefreshTokenData data) {
                super.onData(call, data);
                if (data != null) {
                    // Error 40030 stops the chain here; any other code goes on with whatever token
                    // and openid the response carries.
                    if (data.errcode == 40030) {
                        InkLog.logDebug("http--mWeixin--mLoginBtn-- ", "errcode  = " + data.errcode + " errmsg =  " + data.errmsg);
                        return;
                    }
                    String accessToken = data.access_token;
                    String openId = data.openid;
                    //有效的accessToken后才可以获取用户的信息
                    getWeiXinUserInfo(accessToken, openId);
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
            }
        });
    }

    /**
     * 获取微信账户的相关信息
     */
    public void getWeiXinUserInfo(String accessToken, String openId) {
        AppApiRequest.sendGetWeiXinUserInfo(accessToken, openId, new DownloadListener<AppApiBeans.WeiXinUserInfoData>() {
            @Override
            public void onData(Call call, AppApiBeans.WeiXinUserInfoData data) {
                super.onData(call, data);
                if (data != null) {
                    // 40003 marks an invalid access token, as the check above shows; the lookup
                    // stops without retrying.
                    if (data.errcode == 40003) {
                        InkLog.logDebug("http--mWeixin--mLoginBtn-- ", "errcode  = " + data.errcode + " errmsg =  " + data.errmsg);
                        return;
                    }
                    String avator = data.headimgurl;
                    if (!TextUtils.isEmpty(avator)) {
                        avator = avator.replace("\\", "");
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                super.onFailure(call, e);
            }
        });
    }

}
