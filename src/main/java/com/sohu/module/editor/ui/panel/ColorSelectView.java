/*
 * Custom view that paints a rounded color swatch with an outline and, when selected, a check
 * drawable on top. The paints are built once in init. Each setter stores the new value, updates
 * the matching Paint and requests a redraw only when the value changes, so rebinding with the same
 * values does no extra work. onDraw layers fill, outline and check in that order.
 */
package com.sohu.module.editor.ui.panel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.module.editor.R;

public class ColorSelectView extends View {
    private boolean selected = false;
    private Paint fillPaint, linePaint;
    private int lineColor = Color.WHITE;
    private int contentColor = Color.WHITE;
    private int cornerRadius;

    private Drawable checkDrawable;

    public ColorSelectView(Context context) {
        super(context);
        init(context);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ColorSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Field initializers have already run, so the fill starts white; the outline color is then
     * replaced by the editor line color resource. Both paints use a 1dp stroke, so the outline
     * covers the filled edge.
     */
    private void init(Context context) {
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeJoin(Paint.Join.ROUND);
        fillPaint.setStrokeCap(Paint.Cap.ROUND);
        fillPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1f));
        fillPaint.setColor(contentColor);

        lineColor = context.getResources().getColor(R.color.m_editor_color_line);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(DensityUtils.dpToPx(context, 1f));

        cornerRadius = DensityUtils.dpToPx(context, 3f);
        checkDrawable = context.getDrawable(R.drawable.m_editor_bk_panel_color_item_check);

        postInvalidate();
    }

    public int getContentColor() {
        return contentColor;
    }

    public void setContentColor(int color) {
        if (this.contentColor == color) return;
        this.contentColor = color;
        fillPaint.setColor(this.contentColor);
        postInvalidate();
    }

    public int getLineColor() {
        return lineColor;
    }

    public void setLineColor(int color) {
        if (this.lineColor == color) return;
        this.lineColor = color;
        linePaint.setColor(this.lineColor);
        postInvalidate();
    }

    public void setSelect(boolean select){
        if (this.selected == select) return;
        this.selected = select;
        postInvalidate();
    }

    public boolean isColorSelected(){
        return this.selected;
    }

    @Override protected void onDraw(Canvas canvas) {
        // The fill and the outline share the padded rectangle and the 3dp corner radius. Drawing
        // the outline second keeps it on top of the fill.
        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(),
            getWidth() - getPaddingRight(),
            getHeight() - getPaddingBottom(), cornerRadius, cornerRadius, fillPaint);

        canvas.drawRoundRect(getPaddingLeft(), getPaddingTop(),
            getWidth() - getPaddingRight(),
            getHeight() - getPaddingBottom(), cornerRadius, cornerRadius, linePaint);

        if (isColorSelected()) {
            // The check is sized to the whole view, ignoring padding, so it can extend past the
            // swatch.
            checkDrawable.setBounds(0, 0, getWidth(), getHeight());
            checkDrawable.draw(canvas);
        }
    }
}
