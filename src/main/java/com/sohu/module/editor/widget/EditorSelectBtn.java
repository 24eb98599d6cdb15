/*
 * An ImageView whose setSelect forwards to the view's selected state, so state-based drawables
 * follow it.
 */
package com.sohu.module.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 可选中的按钮（底部工具栏、菜单页签）
 */
public class EditorSelectBtn extends ImageView {

    public EditorSelectBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelect(boolean select) {
        setSelected(select);
    }
}
