/*
 * Builds OkHttp clients that share the same host-header interceptor and per-call event logging.
 * Each call returns a new client with its own connection pool and dispatcher.
 */
package com.sohu.library.inkapi.network;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import com.sohu.library.inkapi.AppComponents;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public final class HttpClientFactory {

    public static OkHttpClient createClient(AppComponents manager) {

        OkHttpClient.Builder builder = null;
        OkHttpClient mClient = null;

        // Limiting protocols to HTTP_1_1 keeps this client off HTTP/2. The interceptor is an
        // application interceptor, so it runs once per call, ahead of retries and redirects.
        builder = new OkHttpClient.Builder()
                .protocols(Collections.singletonList(Protocol.HTTP_1_1))
                .connectTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(20L, TimeUnit.SECONDS)
                .readTimeout(20L, TimeUnit.SECONDS)
                .addInterceptor(new HostHeaderInterceptor(manager))
                .eventListenerFactory(HttpEventListener.factory);

        mClient = builder.build();
        return mClient;
    }

    /**
     * 读写超时较长的客户端
     */
    public static OkHttpClient createLongTimeoutClient(AppComponents manager) {

        OkHttpClient.Builder builder = null;
        OkHttpClient mClient = null;

        // No protocol list is set here, so OkHttp's default applies. Only the read and write
        // timeouts are raised, to 70 seconds.
        builder = new OkHttpClient.Builder()
                .connectTimeout(20L, TimeUnit.SECONDS)
                .writeTimeout(70, TimeUnit.SECONDS)
                .readTimeout(70, TimeUnit.SECONDS)
                .addInterceptor(new HostHeaderInterceptor(manager))
                .eventListenerFactory(HttpEventListener.factory);

        mClient = builder.build();
        return mClient;
    }
}
