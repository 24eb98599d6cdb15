/*
 * Puts the feedback fields into a new map and posts it to SettingsApi.FEEDBACK under the tag
 * "feedback", with no files, reporting a NetBaseBean to listener. Because user_id is already set
 * here, SettingsApi.signed keeps uid and only adds the token.
 */
package com.sohu.module.settings.api;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.inkapi.beans.netbean.NetBaseBean;

import java.util.HashMap;

public class FeedbackApi {

    public static void sendFeedback(String appVersion, String contact, String appInfo, String content, String uid,
                                    DownloadListener<NetBaseBean> listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", appVersion);
        params.put("contact", contact);
        params.put("app_info", appInfo);
        params.put("content", content);
        params.put("user_id", uid);
        SettingsApi.post("feedback", SettingsApi.FEEDBACK, params, null, NetBaseBean.class, listener);
    }
}
