/*
 * Reads the app's label and versionName through the current Application, which it gets by
 * reflection on ActivityThread.currentApplication, so callers pass no Context. Any failure on the
 * way gives an empty string.
 */
package com.sohu.library.common.app;

import android.content.Context;

/**
 * 应用名称与版本
 */
public class AppInfo {

    private static Context app() throws Exception {
        return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }

    public static String getName() {
        try {
            return app().getApplicationInfo().loadLabel(app().getPackageManager()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion() {
        try {
            return app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }
}
