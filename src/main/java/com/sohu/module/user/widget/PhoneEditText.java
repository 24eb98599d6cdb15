/*
 * EditText that shows a clear icon in its right compound-drawable slot while it has text, and
 * empties itself when a tap lands on that icon. Text changes and focus changes both drive the
 * icon's visibility through setClearIconVisible. Focus changes also turn the bottom line of a
 * parent EditBackground green or gray. Construction sets the cursor drawable through reflection on
 * a private TextView field and ignores any failure.
 */
package com.sohu.module.user.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import com.sohu.module.user.R;

import java.lang.reflect.Field;

public class PhoneEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {

    private Drawable clearIcon;
    private ViewParent parentView;

    public PhoneEditText(Context context) {
        this(context, null);
    }

    public PhoneEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PhoneEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Index 2 is the right compound drawable, so an icon set in the layout takes priority over
        // the default.
        clearIcon = getCompoundDrawables()[2];

        if (clearIcon == null) { // 如果是空，则给个默认的图标
            clearIcon = getResources().getDrawable(R.drawable.m_user_clear_edittext);
        }
        // setCompoundDrawables uses the drawable's existing bounds, so they are set here before
        // the drawable is first attached.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
        try // 修改光标颜色
        {
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(this, R.drawable.lib_inkapi_edit_text_color);
        } catch (Exception ignored) {
        }
    }

    public void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Keeps the left, top and bottom drawables and replaces only the right slot; null removes
        // the icon.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
        invalidate();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Shows the icon whenever the text is non-empty, even if the view has no focus and the
        // text is only spaces.
        setClearIconVisible(s.length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit area runs from width minus the total right padding, which includes the
                // icon, to width minus the plain padding. For example, width 300 with total right
                // padding 60 and padding 12 gives 240 < x < 288.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    this.setText("");
                }

            }
        }
        // The event still goes to super after a clear, so normal cursor and focus handling still
        // happens.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // The text is trimmed, so whitespace-only text hides the icon on focus even though
            // onTextChanged would show it.
            if (TextUtils.isEmpty(getText().toString().toString().trim())) {
                setClearIconVisible(false);
            } else {
                setClearIconVisible(true);
            }
            setParentLineGreen(true);
        } else {
            setClearIconVisible(false);
            setParentLineGreen(false);
        }
    }

    /**
     * Only acts when the direct parent is an EditBackground; any other parent is left unchanged.
     */
    public void setParentLineGreen(boolean isGreen) {
        try {
            parentView = getParent();
            if (parentView instanceof EditBackground) {
                ((EditBackground) parentView).setLineGreen(isGreen);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }
}
