/*
 * Creates, without showing, an indeterminate ProgressDialog that the back key can cancel; the
 * caller must call show().
 */
package com.sohu.library.inkapi.widget;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class ProgressDialogHelper {

    /**
     * 创建圈圈点点的动画对话框
     * 
     * @param context 上下文
     * @param message 加载信息
     */
    public static Dialog createProgressDialog(Context context, String message) {
        // A null or empty message falls back to the default loading text.
        if (TextUtils.isEmpty(message)) {
            message = "正在加载中...";
        }
        ProgressDialog pDialog = new ProgressDialog(context);
        pDialog.setMessage(message);
        pDialog.setIndeterminate(true);
        pDialog.setCancelable(true);
        return pDialog;
    }

}
