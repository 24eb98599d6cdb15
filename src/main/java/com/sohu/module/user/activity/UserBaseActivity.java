/*
 * Base activity for the user module: after the parent onCreate runs, it removes the window's
 * default background drawable.
 */
package com.sohu.module.user.activity;

import android.os.Bundle;

import com.sohu.library.inkapi.activity.BaseActivity;

/**
 * 用户模块的基类Activity
 */
public abstract class UserBaseActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 将窗口默认背景设置为null
        getWindow().setBackgroundDrawable(null);
    }
}
