/*
 * Holds the app identifiers for three social platforms as public static strings that are not
 * final, so any code can reassign them at run time.
 */
package com.sohu.library.inkapi.sns;

/**
 * 三方平台的应用标识
 */
public class WeiXinConfig {
    public static String APP_ID = "wx_ink_app_id";
    public static String APP_SECRET = "wx_ink_app_secret";
    public static String QQ_APP_ID = "qq_ink_app_id";
    public static String WEIBO_APP_KEY = "weibo_ink_app_key";
}
