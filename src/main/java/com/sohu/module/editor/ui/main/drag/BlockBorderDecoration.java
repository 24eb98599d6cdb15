/*
 * Draws a dashed frame over the list around the EditText of the current block, but only when that
 * block is a text block. The caller supplies the EditText, the block and the colour through
 * setters, and the frame is drawn in onDrawOver so it sits above the items. The top and bottom
 * edges are left out when the list has scrolled that edge out of view, while the two side edges
 * are always drawn.
 */
package com.sohu.module.editor.ui.main.drag;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.beans.dbbean.BlockBaseBean;

public class BlockBorderDecoration extends RecyclerView.ItemDecoration {
    private EditText editText = null;
    private BlockBaseBean block;
    private Rect editTextRect = new Rect();
    private Rect recyclerRect = new Rect();
    private Paint paint = new Paint();
    private Context context;

    public BlockBorderDecoration(Context context) {
        this.context = context;
        // Dashes are 8dp long with 4dp gaps, and the pattern is shifted by 1px.
        DashPathEffect dashEffect = new DashPathEffect(new float[]{
                DensityUtils.dpToPx(context, 8), DensityUtils.dpToPx(context, 4)}, 1f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DensityUtils.dpToPx(context, 2));
        // A stroke is centred on its path, so pulling each line in by 1dp, half the 2dp stroke
        // width, keeps the whole stroke inside the EditText bounds.
        this.inset = DensityUtils.dpToPx(context, 1);
        paint.setAntiAlias(true);
        paint.setPathEffect(dashEffect);
    }

    private int inset;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Nothing is drawn until both setters have been called with a text block.
        if (null == editText || null == block || !block.isTextBlock()) {
            return;
        }

        super.onDrawOver(c, parent, state);

        Point point = new Point();
        // Both rects are in screen coordinates, and point receives the list's own screen origin so
        // the frame can be moved into the list's drawing space.
        editText.getGlobalVisibleRect(editTextRect);
        parent.getGlobalVisibleRect(recyclerRect, point);
        // A visible rect whose top is 0 is taken to mean the EditText is off screen, and the frame
        // is skipped.
        if (editTextRect.top == 0) {
            return;
        }

        // An edge is drawn only if it lies strictly inside the list's visible area. With the list
        // spanning 200 to 1000 on screen and the EditText visible from 200 to 600, the top edge is
        // clipped, so only the bottom edge is drawn.
        boolean canDrawTopLine = editTextRect.top > recyclerRect.top;
        boolean canDrawBottomLine = editTextRect.bottom < recyclerRect.bottom;

        // This converts to list coordinates. For a list whose origin is at y=200, a screen top of
        // 350 becomes 150 on the canvas.
        editTextRect.offset(-point.x, -point.y);
        Path linePath = new Path();
        if (canDrawTopLine) {
            linePath.reset();
            linePath.moveTo(editTextRect.left + inset, editTextRect.top + inset);
            linePath.lineTo(editTextRect.right - inset, editTextRect.top + inset);
            c.drawPath(linePath, paint);
        }
        if (canDrawBottomLine) {
            linePath.reset();
            linePath.moveTo(editTextRect.left + inset, editTextRect.bottom - inset);
            linePath.lineTo(editTextRect.right - inset, editTextRect.bottom - inset);
            c.drawPath(linePath, paint);
        }

        // The side edges are drawn whatever the clipping, so a partly scrolled block still shows
        // its left and right borders.
        linePath.reset();
        linePath.moveTo(editTextRect.left + inset, editTextRect.top + inset);
        linePath.lineTo(editTextRect.left + inset, editTextRect.bottom - inset);
        c.drawPath(linePath, paint);

        linePath.reset();
        linePath.moveTo(editTextRect.right - inset, editTextRect.top + inset);
        linePath.lineTo(editTextRect.right - inset, editTextRect.bottom - inset);
        c.drawPath(linePath, paint);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setBlock(BlockBaseBean block) {
        this.block = block;
    }
}
