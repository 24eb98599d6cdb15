/*
 * Holds the WeChat and QQ SDK instances in static fields, which stay null until init runs. init
 * registers the WeChat app id, then creates the QQ instance.
 */
package com.sohu.library.inkapi.sns;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 微信、QQ SDK 实例
 */
public class WeiXinApiHolder {
    public static IWXAPI api;
    public static Tencent tencent;

    public static void init(Context context) {
        api = WXAPIFactory.createWXAPI(context, WeiXinConfig.APP_ID, true);
        api.registerApp(WeiXinConfig.APP_ID);
        tencent = Tencent.createInstance(WeiXinConfig.QQ_APP_ID, context);
    }
}
