/*
 * Empty download callback base: each hook receives the OkHttp Call and does nothing until a
 * subclass overrides the ones it needs.
 */
package com.sohu.library.common.download;

import java.io.File;

import okhttp3.Call;

public class DownloadListener<T> {
    public void onStart(Call call) {
    }

    public void onSuccess(Call call, File file) {
    }

    public void onFailure(Call call, Exception e) {
    }

    public void onData(Call call, T data) {
    }

    public void onCancel(Call call) {
    }

    public void onEnd(Call call) {
    }
}
