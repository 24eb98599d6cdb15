/*
 * Returns device identifiers as non-null strings, using an empty string when ANDROID_ID or
 * Build.SERIAL is null. getSerial never uses its context argument.
 */
package com.sohu.library.common.device;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    public static String getIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getSerial(Context context) {
        return Build.SERIAL == null ? "" : Build.SERIAL;
    }
}
