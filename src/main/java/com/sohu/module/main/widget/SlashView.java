/*
 * Draws a light gray diagonal line, 0.5 dp wide, from the view's top-left corner to the point 31
 * dp right and 31 dp down, creating a new Paint on each draw.
 */
package com.sohu.module.main.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.module.main.R;

/**
 * class - 绘制一条斜线
 */

public class SlashView extends View {
    private Context context;

    public SlashView(Context context) {
        super(context);
        this.context = context;
    }

    public SlashView(Context context, AttributeSet attrs) {
        // Delegates with defStyle 0, so inflated views take the same path as the three-argument
        // constructor.
        this(context, attrs, 0);
        this.context = context;
    }

    public SlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.m_main_light_gray_iv));
        mPaint.setStrokeWidth(DensityUtils.dpToPx(context,0.5f));
        canvas.drawLine(0, 0, DensityUtils.dpToPx(context,31), DensityUtils.dpToPx(context,31), mPaint);
    }
}
