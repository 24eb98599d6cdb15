/*
 * Stand-in for the JPush Android client SDK (cn.jpush.android.api), which no registry serves.
 * Only the members the app calls. The real SDK registers the device with the JPush service; the app handles no
 * push messages, so this stand-in does nothing.
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }
}
