/*
 * Shows a dismissible "share succeeded" dialog with a close image and a jump image, both handled
 * by a single click handler. The constructor inflates the layout, then looks up the two views,
 * then attaches the listener. Close only dismisses. Jump dismisses and then notifies the optional
 * jumpListener. Back presses and outside touches also cancel it.
 */
package com.sohu.module.editor.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sohu.library.common.imageloader.CommonImageView;
import com.sohu.library.inkapi.util.InkLog;
import com.sohu.library.inkapi.widget.CustomDialog;
import com.sohu.module.editor.R;

public class ShareSuccessDialog extends CustomDialog implements View.OnClickListener {
    public interface OnJumpListener {
        void onJumpClick();
    }

    public ImageView closeButton;
    public CommonImageView jumpButton;

    public ShareSuccessDialog(Context context) {
        this(context, R.layout.m_editor_dialog_share_success);
    }

    /**
     * findViews must run before bindListeners, because listeners are set on the views it finds. A
     * custom layout must contain both ids.
     */
    public ShareSuccessDialog(Context context, int layoutResId) {
        super(context, layoutResId);
        findViews();
        bindListeners();
    }

    public void findViews() {
        closeButton = (ImageView) findViewById(R.id.m_editor_share_success_close);
        jumpButton = (CommonImageView) findViewById(R.id.m_editor_share_success_jump);

    }

    public void bindListeners() {
        closeButton.setOnClickListener(this);
        jumpButton.setOnClickListener(this);
    }

    /**
     * Assigned directly by callers. When it is null, the jump image only dismisses the dialog.
     */
    public OnJumpListener jumpListener;

    @Override
    public void onClick(View v) {
        // Logs the decor view size on every click.
        InkLog.logError("dialog","width="+getWindow().getDecorView().getWidth()+"     heigth="+getWindow().getDecorView().getHeight());
        if (v.getId() == R.id.m_editor_share_success_close) {
            dismiss();
        } else if(v.getId() == R.id.m_editor_share_success_jump){
            // Dismissal happens first, so the listener runs with the dialog already closing.
            dismiss();
            if(jumpListener !=null){
                jumpListener.onJumpClick();
            }
        }
    }

    @Override
    protected boolean shouldCancelOnBack() {
        return true;
    }

    @Override
    protected boolean shouldCancelOnTouchOutside() {
        return true;
    }
}
