package com.sohu.module.editor.ui.panel;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.View;

public class ColorGridLayoutManager extends GridLayoutManager {

    public ColorGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Creates a vertical GridLayoutManager
     *
     * @param context  Current context, will be used to access resources.
     * @param spanCount The number of columns in the grid
     */
    public ColorGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * @param context       Current context, will be used to access resources.
     * @param spanCount     The number of columns or rows in the grid
     * @param orientation   Layout orientation. Should be {@link #HORIZONTAL} or {@link
     *                      #VERTICAL}.
     * @param reverseLayout When set to true, layouts from end to start.
     */
    public ColorGridLayoutManager(Context context, int spanCount, int orientation,
        boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override public int getSpanCount() {
        return super.getSpanCount();
    }

    @Override public int getDecoratedTop(View child) {
        return super.getDecoratedTop(child);
    }

    @Override public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
