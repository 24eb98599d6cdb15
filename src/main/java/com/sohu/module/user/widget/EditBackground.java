/*
 * RelativeLayout that adds a full-width line pinned to its bottom edge and switches that line
 * between a gray and a green colour drawable. PhoneEditText calls setLineGreen when its focus
 * changes, but only when this layout is its direct parent.
 */
package com.sohu.module.user.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.module.user.R;

public class EditBackground extends RelativeLayout {

    Context context;
    View lineView;
    Drawable greenLine;
    Drawable grayLine;

    public EditBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public EditBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditBackground(Context context) {
        super(context);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        // getDrawable on a colour resource yields a drawable filled with that colour; both
        // drawables are loaded once here and reused by every setLineGreen call.
        grayLine = getResources().getDrawable(R.color.lib_inkapi_color_line);
        greenLine = getResources().getDrawable(R.color.lib_inkapi_color_text_green);
        lineView = new View(context);
        lineView.setBackground(grayLine);
        // The line is dpToPx(1.0f) pixels tall, so its thickness follows screen density.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 1.0f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        this.addView(lineView, layoutParams);
    }

    /**
     * Only swaps which prepared drawable backs the line, so it allocates nothing new; init must
     * have run first so that lineView exists.
     */
    public void setLineGreen(boolean isGreen) {
        lineView.setBackground(isGreen ? greenLine : grayLine);
        invalidate();
    }
}
