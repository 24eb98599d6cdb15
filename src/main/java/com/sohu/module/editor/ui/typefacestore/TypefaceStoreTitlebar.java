/*
 * A title bar view that inflates its layout into itself and reports taps on the back icon and on
 * an optional right label to a TitlebarListener. When built from XML, the title, right text and
 * shadow flag come from the m_editor_actionbar styled attributes. setup then inflates the views,
 * applies these values and wires the clicks, in that order.
 */
package com.sohu.module.editor.ui.typefacestore;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.module.editor.R;

public class TypefaceStoreTitlebar extends RelativeLayout {
    public ImageView backIcon;
    public TextView titleView;
    public TextView rightView;
    public View shadowView;
    public TitlebarListener listener;
    public String title = "";
    public String rightTitle = "";
    public boolean needShadow = true;


    /**
     * Built in code, no attributes are read, so the right label stays hidden and the shadow is
     * shown.
     */
    public TypefaceStoreTitlebar(Context context) {
        super(context);
        setup(context);
    }

    public TypefaceStoreTitlebar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceStoreTitlebar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes missing from the XML give null strings, which updateTexts treats as empty;
        // needShadow defaults to true.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.m_editor_actionbar, defStyle, 0);

        title = typedArray.getString(R.styleable.m_editor_actionbar_m_editor_actionbar_title);
        rightTitle = typedArray.getString(R.styleable.m_editor_actionbar_m_editor_actionbar_right);
        needShadow = typedArray.getBoolean(R.styleable.m_editor_actionbar_m_editor_actionbar_needshadow, true);

        typedArray.recycle();

        setup(context);
    }

    /**
     * Order matters: updateTexts needs the inflated views, and bindListeners checks the right
     * label's visibility, which updateTexts decides.
     */
    public void setup(Context context) {
        inflateViews(context);
        updateTexts();
        bindListeners();
    }



    public void inflateViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.m_editor_typeface_store_titlebar, this);

        backIcon = (ImageView) view.findViewById(R.id.m_settings_iv_back);
        titleView = (TextView) view.findViewById(R.id.m_settings_actiobbar_title);
        rightView = (TextView) view.findViewById(R.id.m_settings_actiobbar_right);
        shadowView = (View) view.findViewById(R.id.m_settings_shadow);

    }

    public void updateTexts() {
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(rightTitle)) {
            rightView.setText(rightTitle);
        } else {
            hideRightButton();
        }

        updateShadow();
    }

    public void bindListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setOnBackAndRightClickListener must have been called before the first tap.
                listener.onBackClick();
            }
        });

        // The right-click handler is attached only if the label is visible at setup time; making
        // it visible later does not attach one.
        if (rightView.getVisibility() == View.VISIBLE) {
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onRightClick();
                }
            });
        }
    }

    /**
     * Returns this so calls can be chained; unlike the attribute path, this sets the text even
     * when it is empty.
     */
    public TypefaceStoreTitlebar setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public void hideRightButton() {
        rightView.setVisibility(View.GONE);
    }

    public void setRightClickable(boolean clickable) {
        rightView.setClickable(clickable);
    }

    public void updateShadow() {
        shadowView.setVisibility(needShadow ? View.VISIBLE : View.GONE);
    }


    public interface TitlebarListener {
        void onBackClick();
        void onRightClick();
    }

    public void setOnBackAndRightClickListener(TitlebarListener listener) {
        this.listener = listener;
    }


}
