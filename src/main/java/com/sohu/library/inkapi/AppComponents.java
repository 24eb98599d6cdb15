/*
 * Declares the services a host application provides to the library's internal code: application
 * and activity contexts, a default thread helper, two HTTP clients with different timeouts, an
 * event bus, HTTP call and thread pool managers, and data and user providers. Implementations
 * supply these through one object.
 */
package com.sohu.library.inkapi;

import android.app.Activity;
import android.content.Context;

import com.sohu.library.common.download.RequestManager;
import com.sohu.library.common.event.EventBus;
import com.sohu.library.common.threadhelper.ThreadHelper;
import com.sohu.library.inkapi.provider.data.DataApi;
import com.sohu.library.inkapi.provider.user.UserProvider;
import com.sohu.library.inkapi.network.ExecutorManager;

import okhttp3.OkHttpClient;

/**
 * 提供SDk依赖的组建接口
 *      用于inkapi内部功能使用
 */

public interface AppComponents {
    Context getAppContext();

    Activity getCurrentActivity();

    ThreadHelper getDefThreadHelper(); //提供默认的线程管理 主线程

    OkHttpClient getDefHttpClient(); //获取默认的okHttpClient

    OkHttpClient getLongWaitHttpClient(); //获取一个超时时间长的okhttpClient

    EventBus getEventHelper(); //获取eventBus

    RequestManager getHttpCallManager(); //获取http执行的Call

    ExecutorManager getHttpThreadPoolManager(); //获取线程池管理者

    DataApi getDataProvider();

    UserProvider getUserProvider();
}
