/*
 * Draws a crop rectangle over an image shown centred in the view and lets the user drag it. bind
 * places the rectangle in view coordinates, taken from a crop box in bitmap pixels or, when that
 * box is unset, spread over the whole displayed image. onDraw shades the image outside the
 * rectangle, then draws its border and corner brackets, all with one shared Paint. While a finger
 * moves, the display box is dragged, converted back to bitmap pixels in the ClipImage's box by
 * syncBoxToImage, and redrawn. On release, the listener gets the bitmap box if it changed since
 * the press.
 */
package com.sohu.module.editor.widget.clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.sohu.library.common.util.DensityUtils;

public class ClipBoxView extends View implements View.OnTouchListener {

    /**
     * 截取框监听器
     */
    public interface OnBoxChangedListener {
        /**
         * The four values are the ClipImage box in bitmap pixels, sent only on ACTION_UP.
         */
        public void onBoxChanged(int x1, int y1, int x2, int y2);
    }

    private OnBoxChangedListener listener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /* 显示的裁剪框坐标 */
    private AxisBox box;
    private float borderWidth; // 线条宽
    private float cornerStrokeWidth; // 角宽
    private float cornerSize; // 角长
    private float cornerLength; // 角延伸边长
    /**
     * Distance the corner brackets sit outside the border lines, set to a quarter of borderWidth.
     */
    private float cornerGap;
    private int borderColor;
    private int cornerColor;
    private int maskColor;
    private Context context;
    /**
     * lastRawX and lastRawY hold the previous screen position so each move can use a delta;
     * displayWidth and displayHeight are the displayed image size set by bind.
     */
    private int lastRawX, lastRawY, displayHeight, displayWidth;
    /**
     * Top-left of the displayed image, centred in the view; drawMask uses it to bound the shaded
     * area.
     */
    private int originX, originY;
    private int halfCornerWidth;  //角的一半
    /**
     * These are in bitmap pixels, read from clipImage rather than from the display box, and
     * refreshed on every release.
     */
    private int savedX1, savedY1, savedX2, savedY2; // 按下时裁剪框的坐标
    private ClipImage clipImage;

    /**
     * 构造方法，初始化控件
     *
     * @param context
     * @param borderWidth （边线的宽度）
     * @param cornerWidth (角的宽度)
     * @param cornerSize (角长度)
     * @param borderColor (边线的颜色)
     * @param cornerColor (角线的颜色)
     * @param maskColor (mask阴影颜色)
     * @param clipImage (裁剪的图片)
     */
    public ClipBoxView(Context context, float borderWidth, float cornerWidth, float cornerSize, int borderColor, int cornerColor, int maskColor, ClipImage clipImage) {
        super(context);
        this.context = context;
        setOnTouchListener(this);

        // Inset that keeps the box inside the displayed image edges; bind and the drag bounds in
        // onTouch both subtract it.
        halfCornerWidth = DensityUtils.dpToPx(context, 1.5f);

        this.clipImage = clipImage;
        this.borderWidth = borderWidth;
        this.cornerStrokeWidth = cornerWidth;
        this.cornerSize = cornerSize;
        this.borderColor = borderColor;
        this.cornerColor = cornerColor;
        this.maskColor = maskColor;
        // Example: a borderWidth of 4 gives a cornerGap of 1 and a cornerLength of 5, so each
        // bracket starts 5 px beyond the corner and runs 1 px outside the border.
        this.cornerGap = borderWidth / 4;
        this.cornerLength = borderWidth + 1;
    }

    /**
     * 绑定截取的框的位置
     *
     * @param image (ClipImage)
     * @param box (截取框的坐标轴)
     * @param w  (View的宽)
     * @param h (View的高)
     */
    public void bind(ClipImage image, AxisBox box, int w, int h) {
        // Takes a copy, so dragging changes only this view's box and never the box passed in.
        this.box = new AxisBox(box.getX1(), box.getY1(), box.getX2(), box.getY2());
        Log.d("clip-- ", " displayBox.getX1() = " + box.getX1() + "  originalBox.getY1() = " + box.getY1()
                + "  originalBox.getX2() = " + box.getX2() + " originalBox.getY2() =  " + box.getY2());

        /* Box显示框的宽高 */
        displayWidth = image.computeDisplaySize(w, h)[0];
        // This call takes its size from the values ClipImage stored in setViewSize, so those must
        // already match w and h.
        displayHeight = image.computeDisplaySize(w, h)[1];
        Log.d("clip-- ", "Box显示框的宽高:  displayWidth = " + displayWidth + "  displayHeight = " + displayHeight);

        /* 计算 Box显示框的左上角 */
        int x = (w - displayWidth) / 2;
        // Example: a 1080 px wide view showing a 403 px wide image gives originX (1080 - 403) / 2
        // = 338.
        int y = (h - displayHeight) / 2;
        originX = x;
        originY = y;
        Log.d("clip-- ", "Box显示框的左上角:  originX = " + x + "  originY = " + y);
        // A negative start or non-positive end on either axis counts as no box yet, so the box
        // covers the whole displayed image, inset by halfCornerWidth on each side.
        if (box.getX1() < 0 || box.getX2() <= 0 || box.getY1() < 0 || box.getY2() <= 0) {
            this.box.setX1(x + halfCornerWidth);
            this.box.setX2(x + displayWidth - halfCornerWidth);
            this.box.setY1(y + halfCornerWidth);
            this.box.setY2(y + displayHeight - halfCornerWidth);
            Log.d("clip-- ", "displayBox:  halfCornerWidth = " + halfCornerWidth);
        } else {
            Log.d("clip--", "original box: + (" + box.getX1() + " " + box.getY1()
                    + ") (" + box.getX2() + " " + box.getY2() + ")");
            /* box的缩放比例 */
            float scale = ((float) image.computeDisplaySize(w, h)[0]) / image.getBitmapSize()[0];
            int scaleX1 = (int) Math.ceil(scale * box.getX1() + x);
            int scaleX2 = (int) Math.ceil(scale * box.getX2() + x);
            int scaleY1 = (int) Math.ceil(scale * box.getY1() + y);
            int scaleY2 = (int) Math.ceil(scale * box.getY2() + y);
            Log.d("clip-- ", "displayBox: "
                    + " scale = " + scale + " scaleX1 = " + scaleX1 + "  scaleY1 = " + scaleY1
                    + " scaleX2 = " + scaleX2 + " scaleY2 = " + scaleY2);
            this.box.setX1(scaleX1);
            this.box.setX2(scaleX2);
            this.box.setY1(scaleY1);
            this.box.setY2(scaleY2);
        }

        Log.d("clip-- ", "displayBox:  X1 = " + this.box.getX1()
                + "  Y1 = " + this.box.getY1() + " X2 = " + this.box.getX2() + " Y2 = " + this.box.getY2());
        invalidate();
    }

    /**
     * 设置截取框的监听器
     *
     * @param listener
     */
    public void setOnBoxChangedListener(OnBoxChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The order matters: the mask goes down first, and the border and corners are drawn over
        // its inner edges.
        drawMask(canvas);
        drawBorder(canvas);
        drawCorners(canvas);
    }

    /**
     * 绘制裁剪框外的Mask
     * @param canvas
     */
    private void drawMask(Canvas canvas) {
        // The Paint is shared by all three draw steps, so each one sets its own stroke width and
        // colour first.
        paint.setStrokeWidth(0);
        paint.setColor(maskColor);
        //上边
        canvas.drawRect(originX, originY,
                originX + displayWidth, box.getY1(), paint);
        //左边
        canvas.drawRect(originX, box.getY1(),
                box.getX1(), box.getY2(), paint);
        //右边
        canvas.drawRect(box.getX2(), box.getY1(),
                originX + displayWidth, box.getY2(), paint);
        //下面
        canvas.drawRect(originX, box.getY2(),
                originX + displayWidth, originY + displayHeight, paint);
    }

    /**
     * 绘制边框的线
     *
     * @param canvas
     */
    private void drawBorder(Canvas canvas) {
        paint.setStrokeWidth(borderWidth);
        paint.setColor(borderColor);
        canvas.drawLine(box.getX1(), box.getY1(), box.getX2(),
                box.getY1(), paint);
        canvas.drawLine(box.getX2(), box.getY1(), box.getX2(),
                box.getY2(), paint);
        canvas.drawLine(box.getX2(), box.getY2(), box.getX1(),
                box.getY2(), paint);
        canvas.drawLine(box.getX1(), box.getY2(), box.getX1(),
                box.getY1(), paint);
    }

    /**
     * 绘制边框4个角
     *
     * @param canvas
     */
    private void drawCorners(Canvas canvas) {
        paint.setStrokeWidth(cornerStrokeWidth);
        paint.setColor(cornerColor);
        int x1 = box.getX1();
        int x2 = box.getX2();
        int y1 = box.getY1();
        int y2 = box.getY2();
        // Each corner has two lines: one along the edge, offset outward by cornerGap, running from
        // cornerLength outside the corner to size inward. Example at x1 = 100, gap 1, length 5,
        // size 22: from x 95 to 121.
        int size = (int) cornerSize;

        // top left corner
        canvas.drawLine(x1 - cornerLength, y1 - cornerGap, x1 - cornerGap
                + size, y1 - cornerGap, paint);
        canvas.drawLine(x1 - cornerGap, y1 - cornerLength, x1 - cornerGap, y1
                - cornerGap + size, paint);
        // top right corner
        canvas.drawLine(x2 + cornerLength, y1 - cornerGap, x2 + cornerGap
                - size, y1 - cornerGap, paint);
        canvas.drawLine(x2 + cornerGap, y1 - cornerLength, x2 + cornerGap, y1
                - cornerGap + size, paint);
        // bottom left corner
        canvas.drawLine(x1 - cornerLength, y2 + cornerGap, x1 - cornerGap
                + size, y2 + cornerGap, paint);
        canvas.drawLine(x1 - cornerGap, y2 + cornerLength, x1 - cornerGap, y2
                + cornerGap - size, paint);
        // bottom right corner
        canvas.drawLine(x2 + cornerLength, y2 + cornerGap, x2 + cornerGap
                - size, y2 + cornerGap, paint);
        canvas.drawLine(x2 + cornerGap, y2 + cornerLength, x2 + cornerGap, y2
                + cornerGap - size, paint);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates make each delta independent of where the view sits.
        int curX = (int) event.getRawX();
        int curY = (int) event.getRawY();
        Log.d("clip-- ", "curX-curY:  curX = " + curX + " curY = " + curY);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawX = curX;
                lastRawY = curY;
                Log.d("clip-- ", "ACTION_DOWN -- prevX-prevY:  prevX = " + lastRawX + " prevY = " + lastRawY);

                savedX1 = clipImage.getBox().getX1();
                savedX2 = clipImage.getBox().getX2();
                savedY1 = clipImage.getBox().getY1();
                savedY2 = clipImage.getBox().getY2();
                // Returning true claims the gesture, so the following MOVE and UP events reach
                // this listener.
                return true;

            case MotionEvent.ACTION_UP: {
                AxisBox box1 = clipImage.getBox();
                if (listener != null) {
                    // Compares bitmap-space boxes. A tap with no movement leaves the box as it
                    // was, so no event is sent.
                    if (savedX1 != box1.getX1() || savedX2 != box1.getX2() ||
                            savedY1 != box1.getY1() || savedY2 != box1.getY2()) {
                        listener.onBoxChanged(box1.getX1(), box1.getY1(), box1.getX2(), box1.getY2());
                    }
                }
                // Refreshes the snapshot even without a listener, so the next comparison starts
                // from the current box.
                savedX1 = box1.getX1();
                savedX2 = box1.getX2();
                savedY1 = box1.getY1();
                savedY2 = box1.getY2();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int loc[] = new int[2];
                // Subtracting the view's screen position turns the raw pointer into view
                // coordinates for drag.
                getLocationOnScreen(loc);
                Log.d("clip-- ", "ACTION_MOVE -- loc:  loc[0] = " + loc[0] + " loc[1] = " + loc[1]);
                int addX = curX - lastRawX;
                int addY = curY - lastRawY;

                // Passes the pointer position, the move delta, the displayed image bounds inset by
                // halfCornerWidth (left, top, right, bottom) and cornerSize + 15 as the last
                // argument.
                this.box.drag(
                        curX - loc[0],
                        curY - loc[1],
                        addX,
                        addY,
                        (getWidth() - displayWidth) / 2 + halfCornerWidth,
                        (getHeight() - displayHeight) / 2 + halfCornerWidth,
                        (getWidth() + displayWidth) / 2 - halfCornerWidth,
                        (getHeight() + displayHeight) / 2 - halfCornerWidth,
                        (int) cornerSize + 15);

                // Writes the new box into the ClipImage on every move, so ACTION_UP can compare it
                // against the snapshot.
                syncBoxToImage();

                invalidate();

                lastRawX = curX;
                lastRawY = curY;
                return true;
            }
        }
        // Events other than DOWN and MOVE, including UP after its break, return false.
        return false;
    }

    /**
     * 将显示的裁剪框换算为图片坐标，写回ClipImage的裁剪框
     */
    public void syncBoxToImage() {
        int viewWidth = clipImage.getViewWidth();
        int viewHeight = clipImage.getViewHeight();
        int width = clipImage.getBitmap().getWidth();
        int height = clipImage.getBitmap().getHeight();
        float scale;
        /* Box的缩放比例 */
        if ((float) width / (float) height > (float) viewWidth / (float) viewHeight) {
            scale = (float) viewWidth / (float) width;
        } else {
            scale = (float) viewHeight / (float) height;
        }
        /* x方向，y方向上非缩放的额外空间 */
        float extraX = (viewWidth - (float) width * scale) / 2;
        // Margins that centre the scaled bitmap. Example: a 2000x1000 bitmap in a 500x800 view
        // gives scale 0.25, so extraX is 0 and extraY is (800 - 250) / 2 = 275.
        float extraY = (viewHeight - (float) height * scale) / 2;
        // Each coordinate has its margin removed and is divided by scale, capped at the bitmap
        // width or height. Example: display y1 = 300 with extraY 275 and scale 0.25 gives bitmap
        // y1 = 100.
        int x1 = (this.box.getX1() - extraX) / scale <= (float) width ? (int) ((this.box.getX1() - extraX) / scale) : width;
        int y1 = (this.box.getY1() - extraY) / scale <= (float) height ? (int) ((this.box.getY1() - extraY) / scale) : height;
        int x2 = (this.box.getX2() - extraX) / scale <= (float) width ? (int) ((this.box.getX2() - extraX) / scale) : width;
        int y2 = (this.box.getY2() - extraY) / scale <= (float) height ? (int) ((this.box.getY2() - extraY) / scale) : height;

        clipImage.getBox().setX1(x1);
        clipImage.getBox().setY1(y1);
        clipImage.getBox().setX2(x2);
        clipImage.getBox().setY2(y2);
    }
}
