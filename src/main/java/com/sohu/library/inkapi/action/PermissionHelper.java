/*
 * Checks runtime permissions, reads a request's result, and asks for storage read access after a
 * confirmation dialog. Requests reuse ActionGuard.REQUEST_CODE, so their results share code 20
 * with ActionGuard's.
 */
package com.sohu.library.inkapi.action;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.sohu.library.inkapi.widget.DialogHelper;

/**
 * 运行时权限
 */
public class PermissionHelper {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isGranted(int[] grantResults) {
        // Looks only at the first result. An empty array, as after an interrupted request, counts
        // as denied.
        return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 说明为何需要存储权限，确认后再申请
     */
    public static void showRationale(final Activity activity) {
        // Only the confirm button requests READ_EXTERNAL_STORAGE; the cancel button is given no
        // listener.
        DialogHelper.showConfirmDialog(activity, "需要读取存储权限，用于选择图片", "允许", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                request(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE});
            }
        }, "取消", null);
    }

    public static void request(Activity activity, String[] permissions) {
        ActivityCompat.requestPermissions(activity, permissions, ActionGuard.REQUEST_CODE);
    }
}
