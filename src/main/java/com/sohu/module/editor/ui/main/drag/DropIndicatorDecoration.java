/*
 * Draws a horizontal line on the list to show where a dragged item will be dropped. The drag code
 * sets the start and target adapter positions and calls show; reset hides the line again.
 * onDrawOver places the line at the edge of the target item that faces the direction of the drag.
 * lineStartX and the vertical range decide whether the line is cut short or runs across the full
 * width.
 */
package com.sohu.module.editor.ui.main.drag;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DropIndicatorDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();
    /**
     * These are adapter positions. NO_POSITION means no drag is in progress.
     */
    private int startPosition = RecyclerView.NO_POSITION;
    private int targetPosition = RecyclerView.NO_POSITION;
    /**
     * 等于0.0的时候横线从左画到右，画满整行
     * 小于0.0的时候从(宽度+lineStartX)画到右端
     * 大于0.0的时候从0点到lineStartX(像素)
     */
    private float lineStartX = 0.0F;
    /**
     * With the default range of 0 to 0 no y can fall inside it, so the line always spans the full
     * width.
     */
    private float rangeMin = 0F, rangeMax = 0F;

    private Rect bounds = new Rect();
    private boolean active = false;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // If the target item is not laid out, the holder is null and nothing is drawn.
        RecyclerView.ViewHolder targetHolder = parent.findViewHolderForAdapterPosition(targetPosition);

        // While the item is still over its own slot, start equals target and no line is shown.
        if (active && startPosition != targetPosition && targetHolder != null && targetHolder.itemView != null) {
            parent.getDecoratedBoundsWithMargins(targetHolder.itemView, bounds);

            // For a 1000px wide list, lineStartX -200 draws from 800 to 1000, 300 draws from 0 to
            // 300, and 0 draws from 0 to 1000.
            float x1 = lineStartX >= 0 ? 0 : lineStartX + parent.getWidth();
            float x2 = lineStartX > 0 ? lineStartX : parent.getWidth();
            // When dragging down, the line sits under the target item; when dragging up, it sits
            // above it.
            float y = startPosition < targetPosition ? bounds.bottom : bounds.top;

            // Both range bounds are exclusive, so a y equal to rangeMin or rangeMax also gets a
            // full-width line.
            if (!(y > rangeMin && y < rangeMax)) {
                x1 = 0;
                x2 = parent.getWidth();
            }
            c.drawLine(x1, y, x2, y, paint);
        }
    }

    /**
     * The 4px stroke width and round caps are set only here, so this must be called before the
     * line is shown.
     */
    public void setLineColor(int color) {
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(4);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public DropIndicatorDecoration setStartPosition(int position) {
        startPosition = position;
        return this;
    }

    public DropIndicatorDecoration setTargetPosition(int position) {
        this.targetPosition = position;
        return this;
    }

    /**
     * After reset the line stays hidden until show is called again, even if new positions are set.
     */
    public void reset() {
        startPosition = RecyclerView.NO_POSITION;
        targetPosition = RecyclerView.NO_POSITION;
        active = false;
    }

    public void show() {
        active = true;
    }

    public DropIndicatorDecoration setLineStartX(float lineStartX) {
        this.lineStartX = lineStartX;
        return this;
    }


    /**
     * 横线纵坐标在此范围内时按lineStartX截取，否则画满整行
     */
    public DropIndicatorDecoration setRange(float rangeMin, float rangeMax) {
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
        return this;
    }
}
