/*
 * Endpoint URLs are concatenated once from InkConfig.current.domain when the class loads.
 * Reassigning baseUrl later does not change FEEDBACK or the other URLs. get and post both pass
 * their parameters through signed, then submit the request to the shared HTTP thread pool.
 */
package com.sohu.module.settings.api;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.HttpClientHelper;
import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.module.settings.SettingsManager;

import java.io.File;
import java.util.Map;

/**
 * 设置模块的接口地址与请求，参数带上当前用户
 */
public class SettingsApi {

    /**
     * The URLs below copy this value at class load and do not follow later changes to it.
     */
    public static String baseUrl = InkConfig.current.domain;
    public static String FEEDBACK = baseUrl + "/feedback/";
    public static String VERIFY_PASSWORD = baseUrl + "/password/verify/";
    public static String MODIFY_PASSWORD = baseUrl + "/password/modify/";
    public static String CHECK_PHONE = baseUrl + "/user/registered/";
    public static String SEND_CAPTCHA = baseUrl + "/captcha/send/";
    public static String CHANGE_PHONE = baseUrl + "/profile/phone/";

    public static <T> void get(String tag, String url, Map<String, String> params, Class<T> cls, DownloadListener<T> listener) {
        AppComponents app = SettingsManager.getInstance().config;
        // get sends no files; otherwise it takes the same path as post.
        app.getHttpThreadPoolManager().execute(4, HttpClientHelper.get(app.getDefHttpClient(), app.getHttpCallManager(), tag, url,
                null, signed(app, params), cls, listener, 1));
    }

    public static <T> void post(String tag, String url, Map<String, String> params, Map<String, File> files, Class<T> cls, DownloadListener<T> listener) {
        AppComponents app = SettingsManager.getInstance().config;
        app.getHttpThreadPoolManager().execute(4, HttpClientHelper.post(app.getDefHttpClient(), app.getHttpCallManager(), tag, url,
                null, signed(app, params), files, cls, listener, 1));
    }

    private static Map<String, String> signed(AppComponents app, Map<String, String> params) {
        // The map must be non-null and writable because signed adds to the caller's map and
        // returns that same map. A caller-supplied user_id is kept, and token is always
        // overwritten with the current user's token.
        if (!params.containsKey("user_id")) params.put("user_id", app.getUserProvider().getUserId());
        params.put("token", app.getUserProvider().getUserToken());
        return params;
    }
}
