/*
 * Holds the fixed names, codes and paths shared by the WebView module: the JS bridge name, the UA
 * suffix, response status codes used by WebViewHelper, H5 cache tags and locations, JS handler
 * names and the host whitelist. Most fields are compile-time constants. CONFIG_URL, CACHE_PATH,
 * CACHE_ZIP_PATH and WHITE_LIST_HOST are instead computed when the class initializes.
 */
package com.sohu.module.webview.core;

import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.util.FileUtils;
import com.sohu.module.webview.WebViewManager;

/**
 *
 * @FileName:
 *          com.sohu.module.webview.core.InkWebViewConstants.java
 * @description: webview 常量
 */

public final class InkWebViewConstants {
    /**
     * Private, so the class serves only as a holder of static values.
     */
    private InkWebViewConstants() {
    }

    /**
     * js 接口方法名
     */
    public static final String JS_BRIDGE_KEY = "jsBridgeInAndroid";

    /**
     * JS 中拼接 UA 的信息
     */
    public final static String JS_UA_APPEND = " Ink/5.0";


    /**
     * 处理返回
     */
    public final static int RESPONSE_STATUS_SUCCESSFUL = 200;
    public final static int RESPONSE_STATUS_SUCCESSFUL_AGAIN = 201;
    /**
     * Status sent by WebViewHelper.errorResponse, with the error text as message and no data.
     */
    public final static int RESPONSE_STATUS_NATIVE_ERROR = 500;
    /**
     * Status sent by WebViewHelper.unsupportedResponse, whose message names the handler.
     */
    public final static int RESPONSE_STATUS_UN_SUPPORT = 501;
    public final static int RESPONSE_STATUS_PARAM_ERROR = 400;
    /**
     * Status sent by WebViewHelper.cancelResponse.
     */
    public final static int RESPONSE_STATUS_USER_CANCEL = 503;


    /**
     * H5静态缓存检测命令
     */
    public final static String CALL_CONFIG_TAG = "h5cache_";
    public final static String CALL_DOWNLOAD_CACHE_TAG = "h5cache_zip_";
    public final static String CONFIG_URL = InkConfig.serverUrl("https://h5.app.example/h5cache/config");


    /**
     * H5配置在SP中存储的key
     */
    public final static String CONFIG_SP_KEY = "sp_key_h5_config";
    /**
     * Reading this or any other non-constant field, including the whitelist read by WebViewHelper,
     * initializes the class and so calls WebViewManager.getInstance().getHost() at that moment;
     * the host and its app context need to be available by then.
     */
    public final static String CACHE_PATH = FileUtils.getWebCachePath(WebViewManager.getInstance().getHost().getAppContext());
    public final static String CACHE_ZIP_PATH = FileUtils.getWebZipPath(WebViewManager.getInstance().getHost().getAppContext());

    /**
     * 获取登录用户信息
     */
    public final static String HANDLER_USER_INFO_DETAIL = "getUserInfo";

    /**
     * 获取用户信息(用户名，手机号，用户id)
     */
    public final static String HANDLER_USER_INFO = "getUserInfo";

    /**
     * 设置菜单
     */
    public final static String HANDLER_OPTION_MENU = "optionMenu";

    /**
     * 跳转至指定页面
     */
    public final static String HANDLER_JUMP_TO_PAGE = "jumpToPage";

    /**
     * 分享
     */
    public final static String HANDLER_SHARE = "share";

    /**
     * 通知打开软键盘
     */
    public final static String HANDLER_SOFTKEYBOARD = "setIsInputUnderSoftKeyboard";

    /**
     * 绑定手机号
     */
    public final static String HANDLER_BIND_PHONE = "bindPhone";

    /**
     * 本地静态代理开关
     */
    public final static String HANDLER_LOCAL_PROXY = "switchLocalProxy";

    /**
     * 白名单
     */
    public static final String[] WHITE_LIST_HOST = {".*\\.newsportal\\.example$", ".*\\.newsportal-dev\\.example$", "^10\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}$", "^192\\.168\\.[0-9]{1,3}\\.[0-9]{1,3}$"};
}
