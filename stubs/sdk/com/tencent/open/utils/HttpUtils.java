/*
 * Stand-in for the Tencent QQ connect SDK (com.tencent.open.utils), which no registry serves.
 * Fetches a QQ endpoint off the main thread and answers the listener on the main thread, as the SDK does.
 * The URL goes through InkConfig.serverUrl, so the ink.server setting points it at the stand-in server.
 */
package com.tencent.open.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sohu.library.inkapi.config.InkConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.net.URL;
import java.util.Scanner;

public class HttpUtils {

    public static void requestAsync(final Uri.Builder url, final IUiListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                try {
                    Scanner scanner = new Scanner(new URL(InkConfig.serverUrl(url.build().toString())).openStream(), "UTF-8");
                    final JSONObject json = new JSONObject(scanner.useDelimiter("\\A").next());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onComplete(json);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(new UiError(-2, e.getMessage(), String.valueOf(e)));
                        }
                    });
                }
            }
        }.start();
    }
}
