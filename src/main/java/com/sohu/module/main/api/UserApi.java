/*
 * Builds the parameter maps for two user calls and hands them to ApiRequest: a GET of profile data
 * by user_id, and a POST to the QR confirm URL with a cursor and a fixed status.
 */
package com.sohu.module.main.api;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;
import com.sohu.module.main.httpbean.MainApiBeans;

import java.util.HashMap;
import java.util.Map;

public class UserApi {

    public static void fetchUserInfo(String id, final DownloadListener<MainApiBeans.UserData> listener) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("user_id", id);

        ApiRequest.sendRequest("main", ApiUrls.profileUrl, null, paramsMap, MainApiBeans.UserData.class, listener);
    }

    public static void fetchStatusList(String cursor, final DownloadListener<NetBaseBean> listener) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cursor", cursor);
        // Status is always sent as the string 2, whatever the cursor.
        paramsMap.put("status", "2");

        ApiRequest.sendSignedRequest("user", ApiUrls.QrUrls.confirmUrl, null, paramsMap, NetBaseBean.class, listener);
    }

}
