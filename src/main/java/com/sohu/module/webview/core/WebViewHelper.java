/*
 * Decides whether a URL's host is on the WebView whitelist and builds the status-coded H5Response
 * objects sent back to page scripts. Each public builder fixes a status from InkWebViewConstants
 * and a message. buildResponse then turns any data into a Gson tree.
 */
package com.sohu.module.webview.core;

import android.net.Uri;
import android.text.TextUtils;

import com.sohu.library.common.json.GsonUtils;
import com.sohu.module.webview.bean.ResponseBeans;

import java.io.Serializable;

public final class WebViewHelper {

    private static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // 取出url对应的host
        String host = null;
        try {
            // Lowercasing first lets mixed-case hosts match the lowercase patterns; any parse
            // exception leaves host null, which the caller treats as not whitelisted.
            Uri uri = Uri.parse(url.toLowerCase());
            host = uri.getHost();
        }catch (Exception e){
        	e.printStackTrace();
        }
        return host;
    }

    public static boolean isWhiteListedUrl(String url) {
        String host = WebViewHelper.extractHost(url);
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String pattern : InkWebViewConstants.WHITE_LIST_HOST) {
            if (host.matches(pattern)) {
                return true;
            }
        }
        return false;
    }

    public static ResponseBeans.H5Response successResponse(Serializable data) {
        return buildResponse(InkWebViewConstants.RESPONSE_STATUS_SUCCESSFUL, "successful!!!", data);
    }

    public static ResponseBeans.H5Response errorResponse(String error) {
        return buildResponse(InkWebViewConstants.RESPONSE_STATUS_NATIVE_ERROR, error, null);
    }

    public static ResponseBeans.H5Response cancelResponse(Serializable data) {
        return buildResponse(InkWebViewConstants.RESPONSE_STATUS_USER_CANCEL, "share cancel", data);
    }

    public static ResponseBeans.H5Response unsupportedResponse(String handler) {
        return buildResponse(InkWebViewConstants.RESPONSE_STATUS_UN_SUPPORT, "un support handler【" + handler + "】 （Android " + InkWebViewConstants.JS_UA_APPEND + "）", null);
    }

    private static ResponseBeans.H5Response buildResponse(int statusCode, String msg, Serializable data) {
        return new ResponseBeans.H5Response(
                statusCode,
                msg,
                data == null ? null : GsonUtils.toJsonTree2(data));
    }

}
