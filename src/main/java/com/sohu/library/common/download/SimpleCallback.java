/*
 * Gives Callback no-op bodies and adds empty onCall and onProgress hooks, so a subclass overrides
 * only what it uses.
 */
package com.sohu.library.common.download;

import okhttp3.Call;

/**
 * {@link Callback} 的空实现 只需重写需要的方法
 * */
public class SimpleCallback<T> implements Callback<T> {

    /**
     * 请求开始
     */
    @Override
    public void onStart() {
    }

    /**
     * 请求已经被成功处理
     */
    @Override
    public void onSuccess(T result) {
    }

    public void onCall(Call call) {

    }

    public void onProgress(T progress) {

    }
}
