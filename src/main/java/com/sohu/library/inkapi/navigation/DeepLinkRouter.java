/*
 * Turns an app deep link into a call on ActivityNavigator. openDeepLink parses and lowercases the
 * URL with parseUri, checks it with isAppLink, and then chooses a page by its path. It returns
 * true only when the link has the expected scheme and host and a known path, and the /browser path
 * also needs a non-empty target.
 */
package com.sohu.library.inkapi.navigation;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class DeepLinkRouter {
    /**
     * Returns false for an empty or unparseable URL, a foreign scheme or host, or an unknown path.
     */
    public static boolean openDeepLink(Context context, String url) {
        Uri uri = parseUri(url);
        if (uri == null) {
            return false;
        }
        if (!isAppLink(uri.getScheme(), uri.getHost())) {
            return false;
        }
        switch (uri.getPath()) {
            case "/home":
                ActivityNavigator.openMain(context, ActivityNavigator.RIGHT_IN_LEFT_OUT, false);
                break;
            case "/usercenter":
                ActivityNavigator.openPersonalCenter(context, null, ActivityNavigator.RIGHT_IN_LEFT_OUT, false);
                break;
            case "/msgcenter":
                ActivityNavigator.openMessageCenter(context, ActivityNavigator.RIGHT_IN_LEFT_OUT, false);
                break;
            case "/browser":
                String nextUrl = Uri.parse(url).getQueryParameter("url");
                if (TextUtils.isEmpty(nextUrl)) {
                    return false;
                }
                // URLs without an http(s) scheme are opened over https
                ActivityNavigator.openWebView(context,
                        !nextUrl.startsWith("http://") && !nextUrl.startsWith("https://")
                                ? "https://" + nextUrl : nextUrl,
                        ActivityNavigator.RIGHT_IN_LEFT_OUT, false, -1);
                break;
            case "/currentcontribute":
                // recognized link without a page to open
                break;
            default:
                return false;
        }
        return true;
    }

    public static Uri parseUri(String rawUrl) {
        if (TextUtils.isEmpty(rawUrl)) {
            return null;
        }
        try {
            // Lowercases the whole URL, so scheme, host and path match case-insensitively, and so
            // do query values.
            return Uri.parse(rawUrl.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isAppLink(String scheme, String host) {
        return "sohuink".equals(scheme) && "applinks.app.example".equals(host);
    }
}
