/*
 * A title bar that inflates its layout into itself and forwards taps on its back button to a
 * caller-supplied listener.
 */
package com.sohu.module.webview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sohu.module.webview.R;

/**
 * 消息详情页的标题栏：返回
 */
public class WebViewActionbar extends FrameLayout {

    public WebViewActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.m_webview_actionbar, this);
    }

    /**
     * Only the back view gets a click handler, and the listener is called without a null check, so
     * it must be non-null by the time the back view is tapped.
     */
    public void setOnBackAndRightClickListener(final OnBackRightClickListener listener) {
        findViewById(R.id.m_webview_iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onBackClick();
            }
        });
    }

    public interface OnBackRightClickListener {
        void onBackClick();

        void onRightClick();
    }
}
