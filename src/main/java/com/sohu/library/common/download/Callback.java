package com.sohu.library.common.download;

/**
 * 请求回调
 * */
public interface Callback<T> {
    /**
     * 请求开始
     */
    void onStart();

    /**
     * 请求已经被成功处理
     */
    void onSuccess(T result);
}
