/*
 * Base dialog that inflates a layout into a centered window with a transparent background and lets
 * subclasses choose cancel behavior through two overridable hooks.
 */
package com.sohu.library.inkapi.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.sohu.library.inkapi.R;

public class CustomDialog extends Dialog {

	public Context context;
	public int offsetX = 0;
	public int offsetY = 0;

	public View contentView;

	public Window window;

    public CustomDialog(Context context, int layoutId) {
        super(context, R.style.lib_inkapi_DialogView);
        this.context = context;
        // Inflated without a parent, so the root's layout params are not applied; subclasses can
        // look up views once this constructor returns.
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        window = getWindow();
        applyWindowLayout();
    }

    public void applyWindowLayout() {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setWindowGravity(Gravity.CENTER);
        setContentView(contentView);
        // Both hooks run inside this constructor, before subclass fields are initialized, so
        // overrides should return constants.
        setCancelable(shouldCancelOnBack());
        setCanceledOnTouchOutside(shouldCancelOnTouchOutside());
    }

	@Override
	public void show() {
		super.show();
	}

	public void setWindowGravity(int gravity) {
		window.setGravity(gravity);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always dismisses here, even though the dialog is not cancelable by default.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dismiss();// 用户按返回键则进行响应的操作
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	protected boolean shouldCancelOnBack() {
		return false;
	}

	protected boolean shouldCancelOnTouchOutside() {
		return false;
	}
}
