/*
 * Subclasses the com.tencent.smtt.sdk WebView, passing each constructor straight to the parent and
 * changing only toString.
 */
package com.sohu.module.webview.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class InkWebView extends WebView {
    public InkWebView(Context context) {
        super(context);
    }

    public InkWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public InkWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * Adds the instance hash code so that instances can be told apart in string output.
     */
    @Override
    public String toString() {
        return "InkWebView  " + hashCode();
    }


}
