/*
 * Adds the same bottom gap under every RecyclerView item, read once from a dimension resource when
 * the decoration is built.
 */
package com.sohu.module.editor.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sohu.module.editor.R;

public class ItemSpaceDecoration extends RecyclerView.ItemDecoration{

    private float spacing;

    public ItemSpaceDecoration(Context context) {
        Resources resources = context.getResources();
        spacing = resources.getDimension(R.dimen.m_editor_tag_height_space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The pixel size is cut to a whole number, so a resource of 7.6px gives a 7px gap.
        outRect.bottom = (int) spacing;
    }

}
