/*
 * Builds and shows a two-button confirm dialog, wrapping each caller listener so either may be
 * null, then colors both buttons once the dialog exists. Nothing is returned, so the caller
 * reaches the dialog only through the DialogInterface passed to its listeners.
 */
package com.sohu.library.inkapi.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import com.sohu.library.inkapi.R;

/**
 * 对话框帮助类.
 *
 */
public class DialogHelper {
    /**
     * 显示一个警告对话框
     * 
     * @param context 上下文
     * @param message 消息文本
     * @param positiveBtnText 确定按钮文本
     * @param positiveListener 确定按钮点击事件
     * @param negativeBtnText 取消按钮文本
     * @param negativeListener 取消按钮点击事件
     */
    public static void showConfirmDialog(Context context, String message, String positiveBtnText,
            final DialogInterface.OnClickListener positiveListener,
            String negativeBtnText, final DialogInterface.OnClickListener negativeListener) {

        AlertDialog dialog = new AlertDialog.Builder(context, R.style.lib_inkapi_DialogView).setMessage(message)
                .setPositiveButton(positiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (positiveListener != null) {
                            positiveListener.onClick(dialog, which);
                        }
                    }
                })
                .setNegativeButton(negativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, which);
                        }
                    }
                }).show();
        // AlertDialog creates its buttons only when shown, so the colors must be set after show();
        // called earlier, getButton would return null.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.lib_inkapi_dialog_button_color));
        Button cancelButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        cancelButton.setTextColor(context.getResources().getColor(R.color.lib_inkapi_dialog_button_color));
    }
}
