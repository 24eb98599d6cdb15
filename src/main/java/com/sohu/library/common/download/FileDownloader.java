/*
 * Downloads a URL to a local file and can resume a partial download by asking the server for the
 * bytes after what is already on disk. While the request runs, the call is registered with the
 * request manager under the given tag and is removed again in the finally block. If the server
 * ignores the range, writing restarts at offset zero.
 */
package com.sohu.library.common.download;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class FileDownloader extends FileUtils {

    private static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

        ///***下载文件，可以断点续传*****/////
    public static File syncDownload(OkHttpClient client, RequestManager callManager, String callTag,
                                    String url, Map<String, String> extrasHeaders, Map<String, String> params,
                                    String localPath) throws InterruptedException, IOException, NullPointerException {
        Log.d("http", "---syncDownload---");
        Log.d("http", "extrasHeaders: " + extrasHeaders);
        Log.d("http", "url: " + url);
        Log.d("http", "params: " + params);
        Log.d("http", "callManager: " + callTag);
        if (TextUtils.isEmpty(url)) {
            // An empty or null URL fails here, before any file or network work.
            throw new InterruptedException("url is null exception");
        }
        File file = new File(localPath);

        long completed = 0;
        if (file.exists()) {
            // The last 512 bytes already on disk are requested again. A 2000-byte file resumes at
            // 1488, while a 300-byte file gives a negative value, so it is replaced by an empty
            // file and the download starts at 0.
            completed = file.length() - 512;
            if (completed <= 0) {
                completed = 0;
                file.delete();
                file.createNewFile();
            }
        }

        // HttpUrl.parse returns null for an unparseable URL, so newBuilder then throws
        // NullPointerException.
        HttpUrl.Builder urlBuilder = HttpUrl.parse(url).newBuilder();
        if (params != null) {
            for (String key : params.keySet()) {
                urlBuilder.addQueryParameter(key, params.get(key));
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build())
            .headers(extrasHeaders == null ? (new Headers.Builder()).build() : Headers.of(extrasHeaders))
            .addHeader("Range", "bytes=" + completed + "-").get().build();
        Call call = client.newCall(request);
        // Registration needs both a manager and a tag, and the finally block checks the same
        // condition so each added call is removed.
        if (callManager != null && !TextUtils.isEmpty(callTag)) callManager.addCall(call, callTag);

        InputStream inputStream = null;
        BufferedInputStream inputBuffer = null;
        FileOutputStream fos = null;
            BufferedOutputStream bos = null;
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) throw new IOException("Unexpected code " + response);

                ///***保存到本地*****/////
            inputStream = response.body().byteStream();
            if (response.code() != 206) {//服务端未按区间返回，从头写入完整内容
                completed = 0;
            }
            // The resume offset, reset to 0 above when the reply is not 206, is passed to
            // openOutput with the file.
            fos = openOutput(file, completed, inputStream);
            inputBuffer = new BufferedInputStream(inputStream);

            bos = new BufferedOutputStream(fos);

            // The body is copied in chunks of up to 4096 bytes until read returns -1.
            byte[] dataBuffer = new byte[4096];
                int bytesRead;
                while ((bytesRead = inputBuffer.read(dataBuffer)) != -1) {
                    bos.write(dataBuffer, 0, bytesRead);
                }
                bos.flush();

        } finally {
            // The streams are closed even when execution or copying throws, and the response
            // itself is closed by try-with-resources.
            closeQuietly(inputBuffer, bos, fos, inputStream);
            if (callManager != null && !TextUtils.isEmpty(callTag)) callManager.removeCall(call, callTag);
        }
        return file;
    }

}
