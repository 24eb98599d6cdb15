/*
 * Global settings held in mutable static fields, plus server redirection through serverUrl.
 * environment, current and domains are null until setEnvironment runs, and it then sets all three
 * to the same value.
 */
package com.sohu.library.inkapi.config;

import android.util.Log;

/**
 * 全局配置
 */
public class InkConfig {

    /**
     * 设置：系统属性 ink.server（如 http://127.0.0.1:8080）。设置后所有域名都指向这台服务器，
     * 未设置时域名保持代码中的地址。
     */
    public static final String SERVER_PROPERTY = "ink.server";

    // Bugly
    public static String appId = "ink_bugly_app_id";

    public static String buildVersion = "5.0";

    public static String MIXPANEL_TOKEN = "ink_mixpanel_token";

    // 图片上绘制清晰度标记（调试用）
    public static boolean drawLevelMark = false;

    public static InkConfig instance = new InkConfig();

    public int logLevel = Log.ERROR;

    public static ApiEnvironment environment;

    public static ApiEnvironment current;

    public static ApiEnvironment domains;

    public static class Domains {
        /**
         * Computed once, when Domains is first loaded, so later changes to the property don't
         * affect it.
         */
        public static String domainGriffin = serverUrl("https://griffin.app.example");
    }

    public static void setEnvironment(ApiEnvironment env) {
        environment = env;
        current = env;
        domains = env;
    }

    /**
     * 按设置替换 url 的 scheme 和主机
     */
    public static String serverUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.length() == 0) {
            return url;
        }
        // The regex strips a lowercase scheme and the host part up to the first slash, keeping the
        // path. With ink.server set, a url whose path is /club/ becomes the server value followed
        // by /club/.
        return server + url.replaceFirst("^[a-z]+://[^/]*", "");
    }
}
