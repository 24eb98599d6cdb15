/*
 * Paints a page background for a RecyclerView from a pager bean. A vertically repeating middle
 * tile is drawn under the items and moves with scrolling. A footer image is drawn over the items
 * at the bottom. bindPager fills the shared drawable and height fields and sets the list's bottom
 * padding, while onDraw and onDrawOver only read those fields. Until bindPager supplies a non-null
 * pager with images, the heights stay zero and both draw methods do nothing.
 */
package com.sohu.module.editor.ui.main.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.beans.dbbean.PagerBaseBean;
import com.sohu.module.editor.ui.main.BlockListAdapter;

public class PagerBackgroundDecoration extends RecyclerView.ItemDecoration {
    /**
     * Set only by bindPager; a zero height or null drawable turns off that layer.
     */
    BitmapDrawable middleDrawable, footerDrawable;
    float middleTileHeight, footerHeight;
    private PagerBaseBean pager;
    private Context context;

    public PagerBackgroundDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (middleTileHeight != 0 && middleDrawable != null) {
            // Taking the scroll offset modulo the tile height keeps the tile in step with the
            // content, e.g. scroll 450 with tile 200 gives offset 50, shifting the tile up 50 px.
            float offset = parent.computeVerticalScrollOffset() % middleTileHeight;
            // The bounds grow by the offset plus one pixel so that, after shifting up, the tile
            // still reaches the canvas bottom.
            middleDrawable.setBounds(0, 0, c.getWidth(), c.getHeight() + Math.round(offset) + 1);
            c.save();
            c.translate(0, -offset);
            middleDrawable.draw(c);
            c.translate(0, offset);
            c.restore();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (footerHeight != 0 && footerDrawable != null && parent.getAdapter() != null) {
            // Probes at x=20, one pixel above the bottom; the footer is drawn only when nothing is
            // there or the hit view is the adapter's footer holder.
            View footer = parent.findChildViewUnder(20, parent.getBottom() - 1);
            if (footer == null || parent.getChildViewHolder(footer) instanceof BlockListAdapter.FooterHolder) {
                // The footer follows the last child's bottom but never rises above the last
                // footerHeight pixels of the list.
                int top = Math.max(parent.getChildAt(parent.getChildCount() - 1).getBottom(), parent.getHeight() - Math.round(footerHeight));
                footerDrawable.setBounds(0, 0, c.getWidth(), Math.round(footerHeight));
                c.save();
                c.translate(0, top);
                footerDrawable.draw(c);
                c.translate(0, -top);
                c.restore();
            }
        }
    }

    public void bindPager(PagerBaseBean pager, RecyclerView recyclerView) {
        this.pager = pager;
        if (this.pager == null) {
            footerHeight = 0;
            footerDrawable = null;
            middleTileHeight = 0;
            middleDrawable = null;
        } else {
            // 手册包含中间背景块
            if (this.pager.hasMiddle()) {
                middleDrawable = this.pager.getMiddle(context);
                // Treating the bitmap as 750 dpi and targeting the device dpi scales it by
                // deviceDpi/750.
                middleDrawable.getBitmap().setDensity(750);
                middleDrawable.setTargetDensity(DensityUtils.getDensityDpi(context));
                middleDrawable.setTileModeY(Shader.TileMode.REPEAT);
                /*2是缩放倍数*/
                middleTileHeight = this.pager.middleHeight * 2 * DensityUtils.getDensityDpi(context) / 750f;
            } else {
                middleTileHeight = 0;
                middleDrawable = null;
            }

            // 手册包含结尾背景块
            if (this.pager.hasFooter()) {
                footerDrawable = this.pager.getFooter(context);
                footerDrawable.getBitmap().setDensity(750);
                footerDrawable.setTargetDensity(DensityUtils.getDensityDpi(context));
                footerDrawable.setTileModeY(Shader.TileMode.CLAMP);
                footerHeight = this.pager.footerHeight * 2 * DensityUtils.getDensityDpi(context) / 750f;
                // Bottom padding of the footer height minus one lets the last item scroll up to
                // the footer's top edge.
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), Math.round(footerHeight) - 1);
            } else {
                footerHeight = 0;
                footerDrawable = null;
                recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(), recyclerView.getPaddingRight(), DensityUtils.dpToPx(context, 20));
            }
        }
    }
}
