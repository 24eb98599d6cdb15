/*
 * Endpoint URLs built from the current InkConfig domains.
 */
package com.sohu.module.main.api;

import com.sohu.library.inkapi.config.InkConfig;

public final class ApiUrls {

    /**
     * Main业务的接口地址.
     */
    public static String baseUrl = InkConfig.current.domain;
    /**
     * Concatenated once when the class is initialized, so reassigning baseUrl later does not
     * change profileUrl.
     */
    public static String profileUrl = baseUrl + "/profile/user_info/";

    public interface QrUrls {
        String qrBaseUrl = InkConfig.current.domainQr;
        String confirmUrl = qrBaseUrl + "/api/confirm";
    }
}
