/*
 * Downloads an offline package zip to a local path in one blocking call, using the host's
 * long-wait HTTP client and call manager. WebViewManager's host must be set first, and the calling
 * thread waits until the download ends.
 */
package com.sohu.module.webview.cache;

import com.sohu.library.common.download.FileDownloader;
import com.sohu.library.inkapi.config.InkConfig;
import com.sohu.module.webview.WebViewManager;

import java.io.File;
import java.io.IOException;

/**
 * Downloads offline cache zip packages
 */
public class ZipDownloader {

    public static File downloadZip(String url, String path) throws IOException, InterruptedException {

        return FileDownloader.syncDownload(WebViewManager.getInstance().host.getLongWaitHttpClient(),
                WebViewManager.getInstance().host.getHttpCallManager(),
                "h5cache_zip_",
                InkConfig.serverUrl(url.replace("https://", "http://")),
                null,
                null,
                path
        );
    }

}
