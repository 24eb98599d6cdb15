/*
 * Inflates the actionbar layout into itself, fills the title and right-button text from XML
 * attributes, and sends back and right taps to one OnBackRightClickListener. Both click handlers
 * call the listener without a null check, so it must be set before the user can tap.
 */
package com.sohu.module.settings.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.module.settings.R;

/**
 * 设置页标题栏：返回、标题、右侧按钮
 */
public class SettingsActionbar extends RelativeLayout {
    public TextView rightView;
    public OnBackRightClickListener listener;

    public SettingsActionbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.m_settings_actionbar, this);
        rightView = (TextView) findViewById(R.id.m_settings_actiobbar_right);
        // Attributes are read once here; recycle releases the TypedArray after both strings have
        // been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.m_settings_actionbar);
        ((TextView) findViewById(R.id.m_settings_actiobbar_title)).setText(typedArray.getString(R.styleable.m_settings_actionbar_m_settings_actionbar_title));
        rightView.setText(typedArray.getString(R.styleable.m_settings_actionbar_m_settings_actionbar_right));
        typedArray.recycle();

        findViewById(R.id.m_settings_iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onBackClick();
            }
        });
        rightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onRightClick();
            }
        });
    }

    public void setOnBackAndRightClickListener(OnBackRightClickListener listener) {
        this.listener = listener;
    }

    public void setRightClickable(boolean clickable) {
        rightView.setClickable(clickable);
    }

    public void setRightTextDark(boolean dark) {
        // Passing dark = true picks the light-gray colour; false picks green.
        rightView.setTextColor(getResources().getColor(dark ? R.color.m_settings_light_gray : R.color.m_settings_green));
    }

    /**
     * Receives taps on the back icon and on the right text.
     */
    public interface OnBackRightClickListener {
        void onBackClick();

        void onRightClick();
    }
}
