/*
 * Shows a clear icon in the right compound-drawable slot only while the field has text; lifting a
 * touch over that right-hand area empties the field. The other three compound drawables are kept
 * untouched.
 */
package com.sohu.module.settings.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.sohu.module.settings.R;

/**
 * 右侧带清除图标的输入框
 */
public class ClearEditText extends AppCompatEditText {

    private Drawable clearIcon;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Bounds are needed because setCompoundDrawables uses a drawable's existing bounds;
        // without them the icon would have zero size.
        clearIcon = getResources().getDrawable(R.drawable.m_settings_clear_edittext);
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit area is everything right of width minus total right padding, which includes the
        // icon. Example: width 600 and total right padding 80 make taps at x > 520 clear the text.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()) {
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Drawable[] drawables = getCompoundDrawables();
        // The icon comes and goes with every text change: it is shown for any non-empty text and
        // removed when the text is empty.
        setCompoundDrawables(drawables[0], drawables[1], text.length() > 0 ? clearIcon : null, drawables[3]);
    }
}
