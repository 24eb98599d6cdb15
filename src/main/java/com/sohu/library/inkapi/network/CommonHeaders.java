/*
 * Builds the default request headers that describe the app version, device and display. Every call
 * returns a new mutable map, so callers can add or change entries.
 */
package com.sohu.library.inkapi.network;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import java.util.HashMap;

import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.library.inkapi.util.InkPreferences;

public final class CommonHeaders {

    public static HashMap<String, String> buildHeaders(AppComponents manager, boolean isBDUS) {

        HashMap<String, String> defaultBuilder = new HashMap<>();

        defaultBuilder.put("APP-VERSION", "5.0");
        defaultBuilder.put("BUILD-VERSION", InkConfig.buildVersion);

        // The AppComponents instance must also be a Context; otherwise this cast throws
        // ClassCastException.
        Context context = (Context) manager;
        defaultBuilder.put("DEVICE-ID", InkPreferences.getInstance(context).getDeviceId(context));
        defaultBuilder.put("DE-NAME", "Android");
        defaultBuilder.put("SYSTEM-NAME", "Android OS");
        defaultBuilder.put("SYSTEM-VERSION", Build.VERSION.RELEASE);
        defaultBuilder.put("MODEL", Build.MODEL);
        defaultBuilder.put("INTERNAL-MODEL", Build.PRODUCT);
        // Uses system-wide display metrics rather than the app's resources. A 1080 by 2340 screen
        // gives 1080*2340, and SCALE is the density as a float, such as 3.0.
        defaultBuilder.put("SIZE", Resources.getSystem().getDisplayMetrics().widthPixels + "*" + Resources.getSystem().getDisplayMetrics().heightPixels);
        defaultBuilder.put("SCALE", "" + Resources.getSystem().getDisplayMetrics().density);

        defaultBuilder.put("PLATFORM", "Android");

        // For a product foo on release 13 this gives ExampleApp/5.0 (foo;Android 13) Ink/5.0.
        defaultBuilder.put("User-Agent", "ExampleApp/5.0 (" + Build.PRODUCT + ";Android "
                + Build.VERSION.RELEASE + ") Ink/5.0");
        return defaultBuilder;
    }

}
