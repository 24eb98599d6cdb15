/*
 * Overlay drawn above the image being cropped. onDraw works out a centred frame from the view
 * width, the horizontal padding and the scale. It then darkens the four strips around that frame
 * with a translucent fill and strokes a border on its edge. Padding and scale are only read at
 * draw time.
 */
package com.sohu.module.album.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {
    /**
     * 边框颜色
     */
    private int borderColor = Color.parseColor("#ffffff");
    /**
     * 边框宽度
     */
    private int borderWidth = 1;
    /**
     * 水平padding
     */
    private int horizontalPadding;
    /**
     * 垂直padding
     */
    private int verticalPadding;
    /**
     * 绘制的矩形的宽度
     */
    private int squareSize;
    
    private Paint paint;

    /**
     * 宽：高
     */
    private float widthHeightScale = 1.0f;
    /**
     * The scale is set after delegating, because the chained constructors leave it at its default
     * of 1.
     */
    public ClipImageBorderView(Context context, float widthHeightScale) {
        this(context, null);
        this.widthHeightScale = widthHeightScale;
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Turns the 1 dp default into pixels for the current screen density.
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                borderWidth, getResources().getDisplayMetrics());
        
        paint = new Paint();
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /**
         * 计算padding的px
         */
        squareSize = getWidth() - 2 * horizontalPadding;
        // Example: width 1080, padding 0, scale 1.0 gives a frame 1080 high; in a view 1920 high
        // verticalPadding is (1920-1080)/2 = 420.
        int height = (int)(squareSize*widthHeightScale);
        verticalPadding = (getHeight() - height) / 2;

        // The four mask rectangles don't overlap. The side strips span the full height, and the
        // top and bottom strips fill only the gap between them.
        paint.setColor(Color.parseColor("#aa000000"));
        paint.setStyle(Paint.Style.FILL);

        //== 左边蒙板 ==
        canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
        //== 右边蒙板 ==
        canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(),
                getHeight(), paint);

        //== 顶部蒙板 ==
        canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding,
                verticalPadding, paint);
        //== 底部蒙板 ==
        canvas.drawRect(horizontalPadding, getHeight() - verticalPadding,
                getWidth() - horizontalPadding, getHeight(), paint);
        
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is drawn on the frame edge, so half its width falls inside the frame.
        canvas.drawRect(horizontalPadding, verticalPadding, getWidth()
                - horizontalPadding, getHeight() - verticalPadding, paint);
    }

    /**
     * Stored only; it shows up on the next onDraw.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
    }

    public void setWidthHeightScale(float widthHeightScale) {
        this.widthHeightScale = widthHeightScale;
    }
}
