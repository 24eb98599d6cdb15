/*
 * Stand-in for the JPush Android client SDK (cn.jpush.android.api), which no registry serves.
 * Only the members the app calls. The real SDK registers the device with the JPush service; this
 * stand-in only records that it was initialised, since the app handles no push messages.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    private static boolean debugMode;
    private static Context initialised;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialised = context.getApplicationContext();
    }
}
