/*
 * Adds shared headers to outgoing OkHttp requests, but only when the request's host matches one of
 * a fixed list. Other requests pass through unchanged. Each call logs the URL and host, then scans
 * the list. On a match, it copies the request's headers and overlays the entries from
 * CommonHeaders.buildHeaders(manager, false). It then proceeds with the rebuilt request.
 */
package com.sohu.library.inkapi.network;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;

import com.sohu.library.inkapi.AppComponents;
import com.sohu.library.inkapi.util.InkLog;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HostHeaderInterceptor implements Interceptor {

    /**
     * Matching is exact string equality on the URL host, so a subdomain such as api.app.example
     * does not match app.example.
     */
    public static final String[] inkHosts = {
            "static.internal.example",
            "app.example",
            "test.cloud.example",
            "test.internal.example",
            "dev.internal.example",
            "dev.cloud.example",
            "staging.cloud.example",                    //预发 staging环境
            "submission-test.internal.example",
            "submission.cloud.example",
            "push-test.internal.example",                //push服务test 环境
            "push-dev.internal.example",                //push服务dev 环境
            "api.account.example",
            "tst.account.example",
            "qrcode-test.internal.example"                //二维码test 环境
    };

    /**
     * May be null, in which case no request gets the common headers.
     */
    private AppComponents manager;

    public HostHeaderInterceptor(AppComponents manager) {
        this.manager = manager;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {

        Request    originalRequest = chain.request();

        originalRequest.url().toString();
        InkLog.logObject("http->url:", originalRequest.url());
        InkLog.logError("http->Host: ", originalRequest.url().host());

        // 仅对列表中的主机添加公共请求头
        for (String host : inkHosts) {
            if (originalRequest.url().host().equals(host)) {

                // With no manager, the loop stops and the original request proceeds unchanged.
                if(manager == null){
                    break;
                }

                Headers.Builder builder = originalRequest.headers().newBuilder();

                if(manager != null){
                    for (Map.Entry<String, String> entry: CommonHeaders.buildHeaders(manager,false).entrySet()) {
                        String key = entry.getKey();
                        String value = entry.getValue();
                        // Entries with an empty key or value are skipped. The set call replaces
                        // any same-named header the request already had, rather than adding a
                        // second one.
                        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                            builder.set(entry.getKey(), entry.getValue());
                        }
                    }

                    // Returns here, so a matched request is never also sent by the fallback call
                    // below.
                    return chain.proceed(originalRequest.newBuilder().headers(builder.build()).build());
                }

                break;

            }
        }

        return chain.proceed(originalRequest);

    }

}
