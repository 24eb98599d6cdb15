/*
 * Defines the hooks a background-service module gets when it is attached to or detached from a
 * Context.
 */
package com.sohu.library.inkapi.provider.bkservice;

import android.content.Context;

/**
 * 后台服务模块
 */
public interface BkServiceProvider {

    void onAttach(Context context);

    void onDetach(Context context);
}
