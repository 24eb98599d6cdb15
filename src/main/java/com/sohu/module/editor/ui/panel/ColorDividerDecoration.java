/*
 * Draws one horizontal rule across the color grid and adds space above and below adapter positions
 * 0 to 5, the first row of a six-column grid. getItemOffsets reserves that gap, and onDrawOver
 * paints the rule inside the bottom gap of the first attached child, reusing one Rect on every
 * frame.
 */
package com.sohu.module.editor.ui.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.module.editor.R;

public class ColorDividerDecoration extends RecyclerView.ItemDecoration {
    private Rect bounds = new Rect();
    private Paint linePaint = new Paint();
    private int offset, lineWidth;

    public ColorDividerDecoration(Context context) {
        offset = DensityUtils.dpToPx(context, 10f);
        lineWidth = DensityUtils.dpToPx(context, 1.5f);
        linePaint.setColor(context.getResources().getColor(R.color.m_editor_color_line));
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setStrokeWidth(lineWidth);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * The rule sits three line widths above the bottom of the first attached child's decorated
     * bounds, which puts it inside the bottom offset. After scrolling, the first attached child is
     * whichever row is topmost on screen.
     */
    @Override public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() > 0) {
            parent.getDecoratedBoundsWithMargins(parent.getChildAt(0), bounds);
            bounds.bottom -= lineWidth * 3;
            c.drawLine(lineWidth, bounds.bottom, parent.getWidth() - lineWidth, bounds.bottom,
                linePaint);
        }
        super.onDrawOver(c, parent, state);
    }

    @Override public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
        RecyclerView.State state) {
        // A view with no adapter position reports -1, so it is padded too.
        if (parent.getChildAdapterPosition(view) < 6) {
            outRect.top = offset;
            outRect.bottom = offset;
        }
    }
}
