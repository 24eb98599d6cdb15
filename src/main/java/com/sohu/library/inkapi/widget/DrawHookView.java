/*
 * Draws a filled circle, a white ring that sweeps clockwise from the bottom, and then a check mark
 * whose two strokes grow one pixel per frame. Each onDraw advances the counters held in the fields
 * and reschedules itself every 10 ms until the long stroke of the check is complete.
 */
package com.sohu.library.inkapi.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.sohu.library.inkapi.R;

public class DrawHookView extends View {
    private Paint paint=new Paint();

    private int duration;
    private int backgroundColor;
    private int lineColor;
    private int paintSize;

    private int sweepAngle;
    private int checkX;
    private int checkY;
    private int tickStartY;
    private int tickStartX;

    public DrawHookView(Context context) {
        this(context,null);
    }

    public DrawHookView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DrawHookView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // All four attributes are read as integers. The defaults are a duration of 28, an opaque
        // white line, a transparent background and a paint size of 5, which is subtracted from the
        // half-width to give the radius.
        TypedArray arr=context.obtainStyledAttributes(attrs, R.styleable.lib_inkapi_DrawHookView);
        duration=arr.getInteger(R.styleable.lib_inkapi_DrawHookView_lib_inkapi_duration,28);
        lineColor=arr.getInteger(R.styleable.lib_inkapi_DrawHookView_lib_inkapi_line_color,0xffffffff);//白色
        backgroundColor=arr.getInteger(R.styleable.lib_inkapi_DrawHookView_lib_inkapi_background_color, 0x00000000);
        paintSize=arr.getInteger(R.styleable.lib_inkapi_DrawHookView_lib_inkapi_paint_size, 5);
        arr.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(sweepAngle<=360){
            // The arc grows by a fixed integer step per frame. With duration 28, 360/28 = 12.86 is
            // truncated to 12, so after 30 frames the sweep is 360 and the 31st frame takes it to
            // 372, which starts the check.
            sweepAngle+=(int)(360.0F/duration);
        }

        int centerX=getWidth()/2;
        int centerY=getWidth()/2;
        int radius=getWidth()/2-paintSize;
        // The check starts one fifth of the width left of the centre, at the centre's height.
        int detalX=centerX-getWidth()/5;
        int defalY=centerY;

        paint.setColor(backgroundColor);
        paint.setAntiAlias(true);
        canvas.drawCircle(centerX,centerY,radius,paint);

        paint.setColor(getResources().getColor(R.color.lib_inkapi_white));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        canvas.drawArc(new RectF(centerX-radius-1,centerX-radius-1,centerX+radius-1,centerX+radius-1), 90, sweepAngle, false, paint);

        if(sweepAngle>360) {
            paint.setColor(getResources().getColor(R.color.lib_inkapi_white));
            float strokeWidth = 1.5f;//dp
            paint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, strokeWidth,getContext().getResources().getDisplayMetrics()));
            // The short stroke grows down-right one pixel per frame until it reaches a third of
            // the radius. For example, a 100 px width with paint size 5 gives a radius of 45, a
            // limit of 15 and a start x of 30.
            if (checkX < radius / 3) {
                checkX += 1;
                checkY += 1;
            }
            canvas.drawLine(detalX, defalY, detalX + checkX, defalY + checkY, paint);


            // When the limit is reached, the long stroke is anchored at the short stroke's end.
            // The extra increment pushes checkX past the limit, so neither this branch nor the
            // growth branch above runs again.
            if (checkX == radius / 3) {
                tickStartX = checkX;
                tickStartY = checkY;
                checkX += 1;
                checkY += 1;
            }
            // The long stroke rises up-right one pixel per frame while its x is within the radius.
            // In the 100 px example it stops at tickStartX = 46.
            if (checkX >= radius / 3 && tickStartX <= radius) {
                tickStartX += 1;
                tickStartY -= 1;
            }
            canvas.drawLine(detalX+checkX-1, defalY+checkY, detalX+tickStartX, defalY+tickStartY, paint);
        }
        // Redrawing stops once the long stroke's x exceeds the radius, so the finished check stays
        // static.
        if(tickStartX<=radius){
            postInvalidateDelayed(10);
        }
    }
}
