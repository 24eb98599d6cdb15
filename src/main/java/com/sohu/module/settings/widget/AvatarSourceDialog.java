/*
 * Shows a two-item list dialog; tapping the first item calls album and the second calls camera,
 * passing on the dialog and the item index.
 */
package com.sohu.module.settings.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

/**
 * 选择头像来源：相册或拍照
 */
public class AvatarSourceDialog {

    /**
     * Neither listener is null-checked, so the one chosen is called directly and must be non-null.
     */
    public static void show(Context context, final DialogInterface.OnClickListener album, final DialogInterface.OnClickListener camera) {
        new AlertDialog.Builder(context).setItems(new String[]{"从相册选择", "拍照"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                (which == 0 ? album : camera).onClick(dialog, which);
            }
        }).show();
    }
}
