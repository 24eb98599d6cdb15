/*
 * Shows an image that the user can pinch-zoom and drag behind a fixed clip frame, and cuts the
 * framed area out as a bitmap. On the first layout after a new image or a new frame ratio,
 * onLayout centres the drawable and scales it so it just covers the frame. scaleMatrix then
 * collects every later pinch (onScale) and drag (onTouch). Each change is followed by checkBorder,
 * which shifts the matrix back so no empty space shows inside the frame. clip renders the whole
 * view and crops the frame rectangle from that rendering.
 */
package com.sohu.module.album.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 可缩放、拖动的图片，按裁剪框截图
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener {
    /**
     * Upper zoom limit, as a multiple of initScale rather than an absolute scale.
     */
    private static final float SCALE_MAX = 4.0f;
    private final Matrix scaleMatrix = new Matrix();
    /**
     * Reused buffer for reading scaleMatrix entries in onScale.
     */
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * Scale at which the image just covers the frame; onScale also uses it as the lower zoom
     * limit.
     */
    private float initScale = 1.0f;
    /**
     * Average pointer position from the previous touch event; each drag step is measured from it.
     */
    private float lastX, lastY;
    /**
     * Pointer count of the previous event; when it changes, lastX/lastY are reset so the average
     * does not jump as fingers are added or lifted.
     */
    private int lastPointerCount;
    /**
     * Set once onLayout has placed the current image; the setters clear it so the next layout pass
     * places the image again.
     */
    private boolean placed;
    /**
     * Gap between each side of the view and the clip frame; the frame width is the view width
     * minus twice this value.
     */
    private int horizontalPadding;
    /**
     * 高：宽，与 ClipImageBorderView 一致
     */
    private float widthHeightScale = 1.0f;

    public ClipZoomImageView(Context context) {
        super(context);
        // The MATRIX scale type is what makes setImageMatrix take effect; other scale types would
        // ignore scaleMatrix.
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, this);
        // The view handles its own touches, so drags and pinches reach onTouch.
        setOnTouchListener(this);
    }

    /**
     * Unlike the other setters, this one neither clears placed nor requests layout, so initScale
     * only sees the new value if it is set before the image is placed.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    /**
     * Clearing placed and requesting layout refits the image to the new frame shape.
     */
    public void setWidthHeightScale(float widthHeightScale) {
        this.widthHeightScale = widthHeightScale;
        placed = false;
        requestLayout();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        placed = false;
        requestLayout();
    }

    /**
     * Example: a 1080 px wide view with 40 px padding gives a 1000 px wide frame.
     */
    private float clipWidth() {
        return getWidth() - 2 * horizontalPadding;
    }

    /**
     * The frame is centred vertically. Example: height 1920, frame width 1000, ratio 1.0 gives top
     * 460, and checkBorder uses 1920 - 460 = 1460 as the bottom.
     */
    private float clipTop() {
        return (getHeight() - clipWidth() * widthHeightScale) / 2;
    }

    // 图片居中并缩放到刚好盖住裁剪框
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Drawable d = getDrawable();
        // Skips the work when the image is already placed, when there is no image, or when the
        // view is not yet measured (width 0 would give a negative frame width).
        if (placed || d == null || getWidth() == 0) return;
        placed = true;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        // The larger of the two ratios makes both sides cover the frame. Example: a 2000×1000
        // image and a 1000×1000 frame give max(0.5, 1.0) = 1.0, so the height fits exactly and the
        // width overflows.
        initScale = Math.max(clipWidth() / dw, clipWidth() * widthHeightScale / dh);
        // setTranslate discards any earlier pan or zoom and centres the unscaled image; the scale
        // is then applied about the view centre, so the image stays centred.
        scaleMatrix.setTranslate((getWidth() - dw) / 2f, (getHeight() - dh) / 2f);
        scaleMatrix.postScale(initScale, initScale, getWidth() / 2f, getHeight() / 2f);
        setImageMatrix(scaleMatrix);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) return true;
        scaleMatrix.getValues(matrixValues);
        // Only uniform scales and translations are ever applied, so MSCALE_X is the current zoom.
        float scale = matrixValues[Matrix.MSCALE_X];
        // Clamps the factor so the result stays within [initScale, 4 × initScale], with the lower
        // bound winning. Example: initScale 0.5, current 1.8 and gesture 1.5 give an upper limit
        // of 4 × 0.5 / 1.8 ≈ 1.11, so the scale ends at 2.0.
        float factor = Math.max(initScale / scale, Math.min(detector.getScaleFactor(), SCALE_MAX * initScale / scale));
        scaleMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        // Zooming about the focal point can uncover part of the frame, so the border check runs
        // after every step.
        checkBorder();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector keep sending onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The scale detector sees every event first; panning runs on the same events alongside it.
        scaleGestureDetector.onTouchEvent(event);
        int count = event.getPointerCount();
        // Drags follow the average of all pointers, so a two-finger pinch also pans by the
        // movement of its midpoint.
        float x = 0, y = 0;
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        // On a pointer count change the baseline resets, so this event gives a zero drag step.
        if (count != lastPointerCount) {
            lastPointerCount = count;
            lastX = x;
            lastY = y;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && getDrawable() != null) {
            scaleMatrix.postTranslate(x - lastX, y - lastY);
            checkBorder();
        }
        lastX = x;
        lastY = y;
        // Cleared on the final lift so that the next gesture always starts with a reset, even with
        // a single finger (whose count 1 would otherwise match).
        if (event.getActionMasked() == MotionEvent.ACTION_UP) lastPointerCount = 0;
        // Returning true consumes every touch on the view.
        return true;
    }

    // 不让裁剪框内出现空白
    private void checkBorder() {
        // Maps the drawable's bounds through the matrix to get the image rectangle on screen.
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        scaleMatrix.mapRect(rect);
        float right = getWidth() - horizontalPadding, top = clipTop(), bottom = getHeight() - top;
        // If the left edge sits inside the frame, the image moves left to the frame edge;
        // otherwise, if the right edge sits inside, it moves right. Example: padding 40 and
        // rect.left 100 give dx = -60. The same logic applies vertically on the next line.
        float dx = rect.left > horizontalPadding ? horizontalPadding - rect.left : rect.right < right ? right - rect.right : 0;
        float dy = rect.top > top ? top - rect.top : rect.bottom < bottom ? bottom - rect.bottom : 0;
        scaleMatrix.postTranslate(dx, dy);
        // Applying the matrix here also covers onScale and onTouch, which only modify scaleMatrix.
        setImageMatrix(scaleMatrix);
    }

    public Bitmap clip() {
        // Draws the whole view at view size, then crops, so the result holds only what is drawn
        // inside the frame.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // The crop rectangle is the frame: x = padding, y = clipTop, width = clipWidth, height =
        // clipWidth × ratio, each truncated to int.
        return Bitmap.createBitmap(bitmap, horizontalPadding, (int) clipTop(), (int) clipWidth(), (int) (clipWidth() * widthHeightScale));
    }
}
