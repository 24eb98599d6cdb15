/*
 * Infers the soft keyboard's height from changes in this RelativeLayout's own height, and reports
 * touches, sizes and layouts to optional listeners. onSizeChanged keeps the first measured height
 * as the full height and treats any later difference from it as the keyboard height, which
 * isKeyboardHidden reads. showKeyboard and hideKeyboard call the InputMethodManager directly.
 */
package com.sohu.module.webview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * 视图大小变化显示/隐藏键盘，侦听该变化
 */
public class KeyboardResizeLayout extends RelativeLayout {
    /**
     * Height from the first layout, taken as the height with no keyboard. It is set once, because
     * the first layout's nonzero height makes the guarding condition false afterwards.
     */
    private int fullHeight = 0;
    /**
     * Zero means hidden; otherwise it holds the absolute gap between the current height and
     * fullHeight.
     */
    private int keyboardHeight = 0;

    private boolean jumpPending = false;
    private TouchListener touchListener;
    private ResizeListener resizeListener;
    private JumpListener jumpListener;
    private SizeListener sizeListener;
    private LayoutListener layoutListener;

    public KeyboardResizeLayout(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public void setOnLayoutChangedListener(LayoutListener listener) {
        this.layoutListener = listener;
    }

    public void setOnSizeChangedListener(SizeListener listener) {
        this.sizeListener = listener;
    }

    public void setOnJumpListener(JumpListener listener) {
        this.jumpListener = listener;
    }

    public void setOnResizeListener(ResizeListener listener) {
        this.resizeListener = listener;
    }

    public boolean isKeyboardHidden() {
        return keyboardHeight == 0;
    }

    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
    }

    public void hideKeyboard() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getWindowToken(), 0);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // 首次布局时记录完整高度
        if (oldh == 0 && this.fullHeight == 0 && h != oldh) {
            this.fullHeight = h;
        }

        // Example: with a full height of 1920, showing the keyboard gives h=1100, so the keyboard
        // height is 820; when h returns to 1920 it drops to 0.
        int currentKeyboardHeight = Math.abs(h - this.fullHeight);

        // Only real height changes after the first layout update the value. The resize listener
        // hears only non-zero heights, so a hidden keyboard shows up through isKeyboardHidden
        // instead.
        if (oldh != 0 && h != oldh && this.keyboardHeight != currentKeyboardHeight) {
            this.keyboardHeight = currentKeyboardHeight;

            if (this.resizeListener != null && this.keyboardHeight != 0) {
                this.resizeListener.onKeyboardHeightChanged(keyboardHeight);
            }
        }

        if (sizeListener != null) {
            sizeListener.onViewSizeChanged(w, h, oldw, oldh);
        }
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // An unchanged layout with a jump pending skips the normal child layout and calls the jump
        // listener instead. Any other pass clears the flag and lays out as usual.
        if (!changed && this.jumpPending) {
            this.jumpPending = false;
            if (jumpListener != null) {
                jumpListener.onJump(changed, l, t, r, b);
            }

        } else {
            this.jumpPending = false;
            super.onLayout(changed, l, t, r, b);

            if (layoutListener != null) {
                layoutListener.onLayoutChanged(changed, l, t, r, b);
            }

        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Only ACTION_DOWN is reported, and the decision to intercept is left to the parent
            // class.
            case MotionEvent.ACTION_DOWN:
                if (this.touchListener != null) {
                    this.touchListener.onTouchDown();
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec,
                             int parentHeightMeasureSpec) {
        super.measureChild(child, parentWidthMeasureSpec, parentHeightMeasureSpec);
    }

    public interface ResizeListener {
        void onKeyboardHeightChanged(int keyboardHeight);
    }

    public interface JumpListener {
        void onJump(boolean changed, int l, int t, int r, int b);
    }

    public interface LayoutListener {
        void onLayoutChanged(boolean changed, int l, int t, int r, int b);
    }

    public interface TouchListener {
        void onTouchDown();
    }

    public interface SizeListener {
        void onViewSizeChanged(int w, int h, int oldw, int oldh);
    }
}
