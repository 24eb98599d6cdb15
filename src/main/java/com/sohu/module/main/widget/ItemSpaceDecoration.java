/*
 * Item decoration that sets each item's bottom offset to bottomSpacing, truncated to whole pixels,
 * and keeps the other offsets from the superclass.
 */
package com.sohu.module.main.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * class - 条目间隔
 */

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration {
    private float bottomSpacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom = (int) bottomSpacing;
    }
}
