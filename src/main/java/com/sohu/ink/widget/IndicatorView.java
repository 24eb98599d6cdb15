/*
 * Draws the dots for a two-page pager: grey dots at fixed places and one dark dot that follows the
 * page callbacks. onPageSelected and onPageScrolled store the page index and the fractional
 * offset, then invalidate so onDraw repaints.
 */
package com.sohu.ink.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 引导页的圆点指示器
 */
public class IndicatorView extends View {

    private static final int COUNT = 2;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int position;
    private float offset;

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onPageSelected(int position) {
        this.position = position;
        this.offset = 0;
        invalidate();
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        this.position = position;
        this.offset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        // Dot size comes from the view height, and dot centres are four radii apart, with the pair
        // centred across the width. For example, height 20 and width 100 give radius 10, gap 40,
        // start 30, so the dots sit at 30 and 70.
        float gap = radius * 4;
        float start = (getWidth() - gap * (COUNT - 1)) / 2f;
        paint.setColor(Color.LTGRAY);
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(start + gap * i, radius, radius, paint);
        }
        paint.setColor(Color.DKGRAY);
        // position plus offset slides the dark dot between the grey ones. In the example above,
        // page 0 with offset 0.5 draws it at 30 + 40 × 0.5 = 50.
        canvas.drawCircle(start + gap * (position + offset), radius, radius, paint);
    }
}
