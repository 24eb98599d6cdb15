/*
 * Shows a confirm-style dialog with a message and one or two text buttons, all from one layout.
 * The constructor's type value picks the init method that colors and shows the buttons: 0 green
 * right, 1 red left, 2 right only. Chained setters write into the views that init found. Button
 * clicks go through onClick to a DialogClickListener, together with the tag given to showWithTag.
 * Any other type value inflates nothing, so the view fields stay null and the setters do nothing.
 */
package com.sohu.library.inkapi.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sohu.library.inkapi.R;

/**
 *
 * 增强的自定义Dialog
 *
 */
public class InkDialog extends AnimatorDialog implements View.OnClickListener {

    protected LayoutInflater inflater;
    protected View contentView;
    protected TextView messageView;
    protected TextView leftButton;
    protected TextView rightButton;

    /**
     * Handed back to the listener on every click; only showWithTag assigns it, so plain show()
     * keeps the previous value or null.
     */
    protected Object tag;

    protected DialogClickListener listener;

    /**
     * Private and assigned nowhere else, so every button click dismisses the dialog before the
     * listener is called.
     */
    private boolean autoDismiss = true;


    public InkDialog(Context context, int theme, int type) {
        super(context, theme);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each init call comes before bindClickListeners, because binding needs the button fields
        // that init fills in.
        if (type == 0) {
            initDefaultLayout();
            bindClickListeners();
        } else if (type == 1) {
            initRedLeftLayout();
            bindClickListeners();
        } else if (type == 2) {
            initSingleButtonLayout();
            bindClickListeners();
        }
    }

    /**
     * Inflated with a null parent and then set as the content view. The left button is forced
     * visible and the right button turned green.
     */
    protected void initDefaultLayout() {
        contentView = inflater.inflate(R.layout.lib_inkapi_new_ink_dialog, null);

        messageView = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_message);
        leftButton = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_left_btn);
        rightButton = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_right_btn);
        rightButton.setTextColor(rightButton.getContext().getResources().getColor(R.color.lib_inkapi_color_green));
        leftButton.setVisibility(View.VISIBLE);
        setContentView(contentView);
    }

    /**
     * Same layout as the default, but the left button is red and the right uses
     * lib_inkapi_color_bl.
     */
    protected void initRedLeftLayout() {
        contentView = inflater.inflate(R.layout.lib_inkapi_new_ink_dialog, null);
        messageView = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_message);
        leftButton = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_left_btn);
        rightButton = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_right_btn);
        leftButton.setTextColor(leftButton.getContext().getResources().getColor(R.color.lib_inkapi_color_red));
        rightButton.setTextColor(rightButton.getContext().getResources().getColor(R.color.lib_inkapi_color_bl));
        leftButton.setVisibility(View.VISIBLE);
        setContentView(contentView);
    }

    protected void initSingleButtonLayout() {
        contentView = inflater.inflate(R.layout.lib_inkapi_new_ink_dialog, null);
        messageView = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_message);
        leftButton = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_left_btn);
        rightButton = (TextView) contentView.findViewById(R.id.lib_inkapi_tv_right_btn);
        // GONE removes the left button from the row, so only the right one is shown; it is still
        // bound, but a hidden view gets no clicks.
        leftButton.setVisibility(View.GONE);
        rightButton.setTextColor(rightButton.getContext().getResources().getColor(R.color.lib_inkapi_color_green));

        setContentView(contentView);
    }


    protected void bindClickListeners() {
        if (leftButton != null) {
            leftButton.setOnClickListener(this);
        }
        if (rightButton != null) {
            rightButton.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The dismiss comes first, so the listener runs with the dialog already dismissed and may
        // show it again.
        if (autoDismiss) {
            dismiss();
        }
        if (listener == null) {
            return;
        }

        // Any other view id is ignored, even with a listener set.
        if (v.getId() == R.id.lib_inkapi_tv_left_btn) {
            // 点左按钮
            listener.onLeftClick(this, tag);
        } else if (v.getId() == R.id.lib_inkapi_tv_right_btn) {
            // 点右按钮
            listener.onRightClick(this, tag);
        }
    }


    /**
     * Builds type 0; createRed builds type 1. This class has no factory for type 2.
     */
    public static InkDialog create(Context context) {
        return new InkDialog(context, R.style.lib_inkapi_new_ink_Dialog, 0);
    }

    @Override
    public boolean isShowing() {
        return super.isShowing();
    }

    public static InkDialog createRed(Context context) {
        return new InkDialog(context, R.style.lib_inkapi_new_ink_Dialog, 1);
    }

    /**
     * Takes a string resource id, not literal text, as does setLeftText.
     */
    public InkDialog setRightText(int text) {
        if (rightButton != null) {
            rightButton.setText(text);
        }
        return this;
    }

    public InkDialog setLeftText(int text) {
        if (leftButton != null) {
            leftButton.setText(text);
        }
        return this;
    }

    public InkDialog setMessage(String text) {
        if (messageView != null) {
            messageView.setText(text);
        }
        return this;
    }

    public InkDialog setMessageRes(int stringRes) {
        if (messageView != null) {
            messageView.setText(stringRes);
        }
        return this;
    }

    public InkDialog setListener(DialogClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The tag is stored before showing, so any click after this call reports this tag.
     */
    public void showWithTag(Object tag) {
        this.tag = tag;
        super.show();
    }

    /**
     * Still shows the dialog, but leaves the tag as it was.
     */
    @Deprecated
    @Override
    public void show() {
        super.show();
    }

    /**
     * 设置浮层透明度
     *
     * @return this
     */
    public InkDialog dimBackground() {
        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // 0 means no dimming and 1 means fully dark, so 0.4 darkens the content behind the dialog
        // partly.
        layoutParams.dimAmount = .4f;
        window.setAttributes(layoutParams);
        return this;
    }

    /**
     * 是否在触摸DIALOG之外取消显示
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // The argument is ignored and false is always passed, so a touch outside never cancels the
        // dialog, whatever the caller asks.
        super.setCanceledOnTouchOutside(false);
    }

    public interface DialogClickListener {

        void onLeftClick(InkDialog dialog, Object tag);

        void onRightClick(InkDialog dialog, Object tag);
    }

}
