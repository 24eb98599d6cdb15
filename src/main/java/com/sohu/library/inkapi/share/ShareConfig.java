package com.sohu.library.inkapi.share;

public final class ShareConfig {
    public static String appKey;
    public static String appId;
}
