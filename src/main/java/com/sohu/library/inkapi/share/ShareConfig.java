/*
 * Key and id that ShareReceiverManager.init passes to ShareSdk.setCredentials.
 */
package com.sohu.library.inkapi.share;

public final class ShareConfig {
    public static String appKey = "ink_share_app_key";
    public static String appId = "ink_share_app_id";
}
