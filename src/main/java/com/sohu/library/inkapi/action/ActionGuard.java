/*
 * Runs an action, or opens the camera, only when every listed runtime permission is already
 * granted. Otherwise it starts a permission request and shows a Snackbar hint. The request result
 * is not handled here, so the action does not run after the user grants; the caller has to trigger
 * it again.
 */
package com.sohu.library.inkapi.action;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.sohu.library.inkapi.navigation.ActivityNavigator;
import com.sohu.library.inkapi.widget.SnackbarUtils;

/**
 * 权限检查：已允许时执行操作，否则申请权限并提示
 */
public class ActionGuard {

    /**
     * PermissionHelper.request uses the same code, so results from both arrive as 20.
     */
    public static final int REQUEST_CODE = 20;

    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * 需要存储权限的操作
     */
    public static void check(Context context, View view, ActionCallback callback) {
        if (request(context, view, STORAGE, "请允许存储权限")) {
            callback.onAllowed();
        }
    }

    /**
     * 拍照，图片写到 path
     */
    public static void openCamera(Activity activity, View view, String path) {
        if (request(activity, view, CAMERA, "请允许相机和存储权限")) {
            ActivityNavigator.openCamera(activity, path);
        }
    }

    private static boolean request(Context context, View view, String[] permissions, String message) {
        for (String permission : permissions) {
            // Stops at the first missing permission but requests the whole array. For example,
            // with camera held but storage missing, both are still passed to requestPermissions.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                // Without an Activity no request is made; only the message is shown, and only when
                // a view is given.
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, REQUEST_CODE);
                }
                if (view != null) {
                    SnackbarUtils.showMessage(view, message);
                }
                return false;
            }
        }
        return true;
    }
}
