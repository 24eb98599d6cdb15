/*
 * Loading indicator preset for dark backgrounds: every constructor runs initialize after the base
 * constructor, overwriting ring radius, stroke width and the four ring colors.
 */
package com.sohu.library.inkapi.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.library.inkapi.R;

/**
 * 深色背景的Loading
 *
 */
public class LoadingForDarkBgSns extends LoadingBaseSns {
    public LoadingForDarkBgSns(Context context) {
        super(context);
        initialize();
    }

    public LoadingForDarkBgSns(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public LoadingForDarkBgSns(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initialize();
    }

    private void initialize() {
        // Set after super, so these values replace whatever the base constructor set; callers can
        // still change them afterward.
        setRingRadius(29.0f);
        setStrokeWidth(4.7f);
        // 提供默认的配色
        setRingColors(getContext().getResources().getColor(R.color.lib_inkapi_dark_background_long_ring_light),
                getContext().getResources().getColor(R.color.lib_inkapi_dark_background_long_ring_night),
                getContext().getResources().getColor(R.color.lib_inkapi_dark_background_short_ring_light),
                getContext().getResources().getColor(R.color.lib_inkapi_dark_background_short_ring_night));
    }
}
