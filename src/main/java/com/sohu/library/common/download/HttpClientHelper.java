/*
 * Builds HTTP jobs on OkHttp as PriorityTask objects for three cases: a GET whose JSON reply is
 * parsed into a caller-given class, a POST with a form, JSON or multipart body, and a resumable
 * file download. Each factory only captures its arguments and sets the priority; the request is
 * sent later, when something calls the task's run(). Inside run() the DownloadListener hears
 * onStart first. It then hears onData on success, or onCancel or onFailure on error, and onEnd
 * comes from a finally block. When both a RequestManager and a non-empty tag are given, the Call
 * is registered under that tag before it executes and removed once the response is done.
 */
package com.sohu.library.common.download;

import android.text.TextUtils;
import android.util.Log;

import com.sohu.library.common.json.GsonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Extends FileUtils so that the download task can call openOutput and closeQuietly without
 * qualification.
 */
public class HttpClientHelper extends FileUtils {

    /**
     * Non-null params are appended as query parameters, and headers replace the request's header
     * set as a whole. The returned task does nothing until run() is called on it.
     */
    public static <T> PriorityTask get(final OkHttpClient httpClient,
            final RequestManager requestManager, final String tagInCallManager, final String url,
            final Map<String, String> headers, final Map<String, String> params,
            final Class<T> classOfT, final DownloadListener<T> listener, int priority) {

        return new PriorityTask() {
            @Override
            public void run() {

                Log.d("http", "---get---");

                Log.d("http", "url: " + url);
                Log.d("http", "extraHeaders: " + headers);
                Log.d("http", "params: " + params);
                Log.d("http", "tagInCallManager: " + tagInCallManager);
                // this.priority is the PriorityTask field. setPriority fills it in after the
                // anonymous object is built and before it is returned, so the value logged is the
                // priority argument.
                Log.d("http", "priority: " + this.priority);

                if (listener != null) {
                    // No Call exists yet, so onStart always receives null.
                    listener.onStart(null);
                }

                Call call = null;
                try {
                    // An empty or null url is turned into an exception that the outer catch
                    // reports through onFailure with a null call, because call is still unset.
                    if (TextUtils.isEmpty(url)) {
                        throw  new InterruptedException("url is null exception");
                    }
                    // HttpUrl.parse returns null for a malformed URL. The newBuilder call then
                    // throws NullPointerException, which also ends up in onFailure.
                    HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            // Keys whose value is null are skipped rather than sent as an empty
                            // parameter.
                            if (params.get(key) != null) {
                                urlBuilder.addQueryParameter(key, params.get(key));
                            }
                        }
                    }
                    Request request = new Request.Builder().url(urlBuilder.build())
                            .headers(headers != null ? Headers.of(headers) : new Headers.Builder().build())
                            .get()
                            .build();

                    call = httpClient.newCall(request);
                    // The same two-part condition guards removeCall in the finally below. This
                    // keeps registration and removal paired for every Call that was added.
                    if (requestManager != null && !TextUtils.isEmpty(tagInCallManager)) {
                        requestManager.addCall(call, tagInCallManager);
                    }

                    // Try-with-resources closes the response, and so its body and connection, on
                    // both the success path and the error path.
                    try (Response response = call.execute()) {
                        if (!response.isSuccessful()) {
                            // On a non-2xx status the body is read only so it can be logged. The
                            // thrown IOException then becomes an onFailure.
                            String responseJson = response.body().string();

                            Log.d("http", "responseJson:\n" + responseJson);
                            Log.d("http", "responseJson:\n" + GsonUtils.formatJson(responseJson));

                            throw new IOException("Unexpected code " + response);
                        }

                        String responseJson = response.body().string();
                        // Strips a JSONP-style wrapper by dropping the first 10 characters
                        // ("callback" plus two) and the last 4. For example, a 40-character reply
                        // keeps characters 10 to 35. A reply starting with "callback" but shorter
                        // than 14 characters makes substring throw, which is reported as
                        // onFailure.
                        if (responseJson.startsWith("callback")) {
                            responseJson = responseJson
                                    .substring("callback".length() + 2,
                                            responseJson.length() - 4);
                        }

                        Log.d("http", "responseJson:\n" + responseJson);
                        Log.d("http", "responseJson:\n" + GsonUtils.formatJson(responseJson));

                        // Exceptions thrown by the listener's onData are printed and swallowed, so
                        // a listener error is never reported back to that listener as onFailure.
                        T obj = GsonUtils.fromJson2(classOfT, responseJson);
                        if (listener != null) {
                            try {
                                listener.onData(call, obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        if (requestManager != null && !TextUtils.isEmpty(tagInCallManager)) {
                            requestManager.removeCall(call, tagInCallManager);
                        }
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        // If the Call was cancelled, whatever exception execute or reading
                        // produced is reported as onCancel instead of onFailure.
                        if (call != null && call.isCanceled()) {
                            listener.onCancel(call);
                        } else {
                            listener.onFailure(call, e);
                        }
                    }
                } finally {
                    if (listener != null) {
                        // onEnd receives null when the failure happened before the Call was
                        // created.
                        listener.onEnd(call);
                    }
                }
            }

        }.setPriority(priority);
    }

    /**
     * 断点续传下载：本地文件已存在时，从（文件长度 - 512）处通过 Range 请求继续下载
     */
    public static PriorityTask download2(final OkHttpClient httpClient, final RequestManager requestManager, final String tagInCallManager,
            final String url, final Map<String, String> headers, final Map<String, String> params,
            final String fullFilePathName, final DownloadListener<File> listener, final int priority) {

        return new PriorityTask() {
            @Override
            public void run() {

                Log.d("http", "---download(get)---");

                Log.d("http", "url: " + url);
                Log.d("http", "extraHeaders: " + headers);
                Log.d("http", "params: " + params);
                Log.d("http", "path: " + fullFilePathName);
                Log.d("http", "tagInCallManager: " + tagInCallManager);
                Log.d("http", "priority: " + this.priority);

                if (listener != null) {
                    listener.onStart(null);
                }

                Call call = null;
                InputStream is = null;
                BufferedInputStream bis = null;
                FileOutputStream os = null;
                BufferedOutputStream bos = null;

                try {
                    if (TextUtils.isEmpty(url)) {
                        throw new InterruptedException("url is null exception");
                    }
                    File target = new File(fullFilePathName);

                    long seekStart = 0;
                    // Resume offset example: a 2000-byte file gives seekStart 1488, so the request
                    // asks for bytes=1488- and the last 512 bytes already on disk are fetched
                    // again. A file of 512 bytes or less gives seekStart 0 or below, so it is
                    // recreated empty and seekStart is set to 0. A missing file keeps seekStart 0,
                    // which requests bytes=0-.
                    if (target.exists()) {//看看存不存在！
                        //尝试断点续传
                        seekStart = target.length() - 512;
                        Log.d("http--factory-- ", " 断点续传 seek_start =  " + seekStart + " 文件的大小 =  " + target.length());
                        if (seekStart <= 0) {
                            target.delete();
                            target.createNewFile();
                            seekStart = 0;
                            Log.d("http--factory-- ", " 断点续传 seek_start = 0  检验区小于512b ");
                        }
                    }

                    HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
                    if (params != null) {
                        for (String key : params.keySet()) {
                            if (params.get(key) != null) {
                                urlBuilder.addQueryParameter(key, params.get(key));
                            }
                        }
                    }
                    // addHeader runs after headers(...), so Range is added to whatever headers the
                    // caller supplied rather than replaced by them.
                    Request request = new Request.Builder().url(urlBuilder.build())
                            .headers(headers != null ? Headers.of(headers) : new Headers.Builder().build())
                            .addHeader("Range", "bytes=" + seekStart + "-")//断点续传要用到的，指示下载的区间 从seek_start处往后
                            .get()
                            .build();

                    call = httpClient.newCall(request);
                    if (requestManager != null && !TextUtils.isEmpty(tagInCallManager)) {
                        requestManager.addCall(call, tagInCallManager);
                    }

                    try (Response response = call.execute()) {
                        // The body stream is taken for any 2xx status. The status is then checked
                        // against 206 to decide whether the bytes start at seekStart or at the
                        // beginning of the resource.
                        if (response.isSuccessful()) {
                            is = response.body().byteStream();
                            if (response.code() != 206) {//服务端未按区间返回，从头写入完整内容
                                seekStart = 0;
                            }
                        } else {
                            throw new IOException("Unexpected code " + response);

                        }

                        {
                            {
                                // openOutput is given the target, the current seekStart and the
                                // body stream. The stream it returns is what bos wraps and writes
                                // into.
                                os = openOutput(target, seekStart, is);
                            }
                            bos = new BufferedOutputStream(os);
                            bis = new BufferedInputStream(is);
                            {
                                // A 4096-byte buffer. read returns the number of bytes filled, at
                                // most 4096, so the cast to int cannot lose data, or -1 at end of
                                // stream.
                                byte dataByte[] = new byte[1024 * 4];
                                long length = -1;
                                while ((length = bis.read(dataByte)) != -1) {
                                    bos.write(dataByte, 0, (int) length);
                                    if (listener != null) {
                                        try {
                                            // onSuccess fires after every chunk that is written,
                                            // not once per download. A 10,000-byte body needs at
                                            // least three reads (4096, 4096, 1808), and read may
                                            // return fewer bytes than that, giving more calls.
                                            // Listener exceptions are swallowed here so they do
                                            // not abort the copy.
                                            listener.onSuccess(call, target);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }
                                // The flush pushes buffered bytes into the file stream before
                                // onData hands the File to the listener.
                                bos.flush();
                            }

                            if (listener != null) {
                                try {
                                    // onData is reached only after the copy loop has hit end of
                                    // stream without an exception.
                                    listener.onData(call, target);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } finally {
                        // By the time this finally runs, try-with-resources has already closed the
                        // response. The streams are closed here even when reading or writing
                        // threw, and the Call is then removed from the manager.
                        closeQuietly(bis, bos, os, is);
                        if (requestManager != null && !TextUtils.isEmpty(tagInCallManager)) {
                            requestManager.removeCall(call, tagInCallManager);
                        }
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        // As in get, an exception after cancellation becomes onCancel, and any
                        // other exception becomes onFailure with the exception attached.
                        if (call != null && call.isCanceled()) {
                            Log.d("http--factory-- ", "call被取消");
                            listener.onCancel(call);
                        } else {
                            Log.d("http--factory-- ", "其他异常" + e);
                            listener.onFailure(call, e);
                        }
                    }
                } finally {
                    if (listener != null) {
                        listener.onEnd(call);
                    }
                }
            }

        }.setPriority(priority);
    }

    /**
     * The body format depends on the target. The two account hosts get a URL-encoded form, paths
     * starting with /qr-scan get a JSON object, and every other URL gets multipart form data with
     * optional file parts. The files map is used only in the multipart case.
     */
    public static <T> PriorityTask post(final OkHttpClient httpClient,
            final RequestManager requestManager, final String tagInCallManager,
            final String url, final Map<String, String> headers, final Map<String, String> params,
            final Map<String, File> files, final Class<T> classOfT, final DownloadListener<T> listener,
            int priority) {


        return new PriorityTask() {
            @Override
            public void run() {

                Log.d("http", "---post---");

                Log.d("http", "url: " + url);
                Log.d("http", "extraHeaders: " + headers);
                Log.d("http", "params: " + params);
                Log.d("http", "tagInCallManager: " + tagInCallManager);
                Log.d("http", "priority: " + this.priority);

                if (listener != null) {
                    listener.onStart(null);
                }

                Call call = null;
                try {
                    if (TextUtils.isEmpty(url)) {
                        throw  new InterruptedException("url is null exception");
                    }
                    HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();

                    RequestBody body;
                    // urlBuilder serves only to read the host and path for choosing the body. No
                    // query parameters are added to it here.
                    if ("api.account.example".equals(urlBuilder.build().host())
                            || "tst.account.example".equals(urlBuilder.build().host())) { // 特色处理
                        FormBody.Builder builder = new FormBody.Builder();

                        if (params != null) {
                            for (String key : params.keySet()) {
                                if (params.get(key) != null) {
                                    // Only non-null values become form fields. Any files passed in
                                    // are ignored for these hosts.
                                    builder.add(key, params.get(key));
                                }
                            }
                        }

                        body = builder.build();
                    } else if (urlBuilder.build().encodedPath().startsWith("/qr-scan")) {
                        // The whole params map is serialized by GsonUtils.mapToJson. Null values
                        // are not filtered here, and files are ignored.
                        body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), GsonUtils.mapToJson(params));
                    } else {
                        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                        if (params != null) {
                            for (String key : params.keySet()) {
                                if (params.get(key) != null) {
                                    // Text parts are added before file parts, in the iteration
                                    // order of each map.
                                    builder.addFormDataPart(key, params.get(key));
                                }
                            }
                        }

                        if (files != null) {
                            for (String key : files.keySet()) {
                                // Each file becomes a part named by its map key, with
                                // File.getName() as the filename. A null File value throws here
                                // and is reported through onFailure.
                                builder.addFormDataPart(key, files.get(key).getName(),
                                        RequestBody.create(MediaType.parse("multipart/form-data"), files.get(key)));
                            }
                        }

                        body = builder.build();
                    }

                    // The request is built from the original url string rather than urlBuilder, so
                    // the params travel only in the body.
                    Request request = new Request.Builder()
                            .headers(headers != null ? Headers.of(headers) : new Headers.Builder().build())
                            .url(url)
                            .post(body)
                            .build();

                    call = httpClient.newCall(request);
                    if (requestManager != null && !TextUtils.isEmpty(tagInCallManager)) {
                        requestManager.addCall(call, tagInCallManager);
                    }

                    try (Response response = call.execute()) {
                        if (!response.isSuccessful()) {
                            String responseJson = response.body().string();

                            Log.d("http", "responseJson:\n" + responseJson);
                            Log.d("http", "responseJson:\n" + GsonUtils.formatJson(responseJson));

                            throw new IOException("Unexpected code " + response);
                        }

                        String responseJson = response.body().string();

                        Log.d("http", "responseJson:\n" + responseJson);
                        Log.d("http", "responseJson:\n" + GsonUtils.formatJson(responseJson));

                        // Unlike get, the reply is parsed as-is, with no "callback" wrapper
                        // stripping.
                        T obj = GsonUtils.fromJson2(classOfT, responseJson);

                        if (listener != null) {
                            try {
                                listener.onData(call, obj);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } finally {
                        if (requestManager != null && !TextUtils.isEmpty(tagInCallManager)) {
                            requestManager.removeCall(call, tagInCallManager);
                        }
                    }

                } catch (Exception e) {
                    if (listener != null) {
                        // Cancellation is detected the same way as in get and download2, through
                        // call.isCanceled() after the exception.
                        if (call != null && call.isCanceled()) {
                            listener.onCancel(call);
                        } else {
                            listener.onFailure(call, e);
                        }
                    }
                } finally {
                    if (listener != null) {
                        listener.onEnd(call);
                    }
                }
            }

        }.setPriority(priority);
    }
}
