/*
 * Builds HTTP tasks through HttpClientHelper and runs them on the app's HTTP thread pool: POST for
 * sendSignedRequest and GET for sendRequest. Both methods fetch the AppComponents from
 * InkApiHolder on every call and take the HTTP client, call manager and thread pool from it.
 */
package com.sohu.module.main.api;

import com.sohu.library.common.download.DownloadListener;
import com.sohu.library.common.download.HttpClientHelper;
import com.sohu.library.common.download.PriorityTask;
import com.sohu.library.inkapi.AppComponents;
import com.sohu.module.main.InkApiHolder;

import java.util.Map;

public class ApiRequest {

    /**
     * Shared by all calls and reassigned at the start of each request.
     */
    public static AppComponents app;

    public static <T> void sendSignedRequest(final String bizCode,
		final String requestPath,
		final Map<String, String> headers,
		final Map<String, String> params,
		final Class<T> cls,
		final DownloadListener<T> listener) {
        app = InkApiHolder.getInstance().getInkApi();
        // Unlike the GET call below, the POST call takes one extra argument, passed here as null.
        PriorityTask task = HttpClientHelper.post(app.getDefHttpClient(), app.getHttpCallManager(), bizCode, requestPath,
                headers, params, null, cls, listener, 1);
        app.getHttpThreadPoolManager().execute(4, task);
    }

    public static <T> void sendRequest(final String bizCode,
		final String requestPath,
		final Map<String, String> headers,
		final Map<String, String> params,
		final Class<T> cls,
		final DownloadListener<T> listener) {
        app = InkApiHolder.getInstance().getInkApi();
        PriorityTask task = HttpClientHelper.get(app.getDefHttpClient(), app.getHttpCallManager(), bizCode, requestPath,
                headers, params, cls, listener, 1);
        app.getHttpThreadPoolManager().execute(4, task);
    }

}
