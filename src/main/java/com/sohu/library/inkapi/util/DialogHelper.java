/*
 * Builds preconfigured InkDialog confirmation dialogs for drafts, quitting, downloads and
 * deletions. Each method starts from InkDialog.create, or createRed for the delete prompts. It
 * then sets the message, either as caller text or as a string resource, sets the left and right
 * button labels, dims the background, attaches the caller's listener, and returns the dialog. The
 * helpers share no state, so each call produces an independent dialog.
 */
package com.sohu.library.inkapi.util;

import android.content.Context;

import com.sohu.library.inkapi.R;
import com.sohu.library.inkapi.widget.InkDialog;

public class DialogHelper {

    /**
     * The message is caller-supplied text. The left button takes the draft_no label and the right
     * button the draft_yes label.
     */
    public static InkDialog showArticleDraftDialog(Context context, String msg, final InkDialog.DialogClickListener listener) {
        return InkDialog.create(context)
                .setMessage(msg)
                .setLeftText(R.string.lib_inkapi_msg_article_draft_no)
                .setRightText(R.string.lib_inkapi_msg_article_draft_yes)
                .dimBackground()
                .setListener(listener);
    }

    /**
     * The message comes from a string resource rather than caller text, so this helper takes no
     * msg argument.
     */
    public static InkDialog showQuitSaveDialog(Context context, final InkDialog.DialogClickListener listener) {
        return InkDialog.create(context)
                .setMessageRes(R.string.lib_inkapi_dialog_quit_save_title)
                .setLeftText(R.string.lib_inkapi_dialog_quit_save_left)
                .setRightText(R.string.lib_inkapi_dialog_quit_save_right)
                .dimBackground()
                .setListener(listener);
    }

    /**
     * The button order is the reverse of the draft dialog: the download label sits on the left and
     * the not-download label on the right.
     */
    public static InkDialog showDownloadAlertDialog(Context context, String msg,final InkDialog.DialogClickListener listener) {
        return InkDialog.create(context)
                .setMessage(msg)
                .setLeftText(R.string.lib_inkapi_alert_download)
                .setRightText(R.string.lib_inkapi_alert_not_download)
                .dimBackground()
                .setListener(listener);
    }

    /**
     * Uses the createRed variant. The confirming delete label is on the left and cancel is on the
     * right.
     */
    public static InkDialog showDeleteArticleDialog(Context context,final InkDialog.DialogClickListener listener) {
        return InkDialog.createRed(context)
                .setMessageRes(R.string.lib_inkapi_delete_article_msg)
                .setLeftText(R.string.lib_inkapi_delete_article_sure)
                .setRightText(R.string.lib_inkapi_delete_article_cancel)
                .dimBackground()
                .setListener(listener);
    }

    public static InkDialog showDeletePicDialog(Context context,final InkDialog.DialogClickListener listener) {
        return InkDialog.createRed(context)
                .setMessageRes(R.string.lib_inkapi_btn_delete_pic_msg)
                .setLeftText(R.string.lib_inkapi_btn_delete_pic_delete)
                .setRightText(R.string.lib_inkapi_btn_delete_pic_cancel)
                .dimBackground()
                .setListener(listener);
    }

    /**
     * Reuses the picture dialog's delete and cancel labels, so it differs from showDeletePicDialog
     * only in its message.
     */
    public static InkDialog showDeleteBackgroundDialog(Context context,final InkDialog.DialogClickListener listener) {
        return InkDialog.createRed(context)
                .setMessageRes(R.string.lib_inkapi_btn_delete_background_msg)
                .setLeftText(R.string.lib_inkapi_btn_delete_pic_delete)
                .setRightText(R.string.lib_inkapi_btn_delete_pic_cancel)
                .dimBackground()
                .setListener(listener);
    }

}
