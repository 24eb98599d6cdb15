/*
 * An image view that pans and zooms by applying its own Matrix to the canvas in onDraw. Pinches go
 * to a ScaleGestureDetector, and drags and taps go to a GestureDetector. After each gesture,
 * constrainToBounds shifts the image so that no gap shows at an edge. setImageSize picks the zoom
 * mode from the aspect ratio and sets the scale limits. setImageURI and setImageBitmap reset the
 * matrix, so setImageSize must be called after the image is set, or its initial zoom is lost.
 */
package com.sohu.module.editor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;

import com.sohu.library.common.imageloader.CommonImageView;

public class ZoomableDraweeView extends CommonImageView {
    // matrix is used for scale image
    public Matrix matrix;
    /**
     * scale tracks the product of all factors applied to matrix. resetMatrix, scaleToMin and
     * scaleToMax keep the two in step.
     */
    public ScaleGestureDetector scaleDetector;
    // gestureDetector is used to move image
    public GestureDetector gestureDetector;
    // variable about scale
    public float scale = 1.0f;
    /**
     * Both limits stay zero until setImageSize runs.
     */
    public float maxScale, minScale;
    /**
     * Zero means unset. The first scaling operation fills each with a centre point, and later
     * scaling reuses it.
     */
    public float pivotX, pivotY;
    // zoom mode default zoom in y-axis ;
    // 0 : zoom in y-axis,1 : zoom in x-axis
    public int zoomMode = 0;
    private boolean fitWidth = false;
    private Context context;
    private int imageWidth = -1;
    private int imageHeight = -1;

    /**
     * Stored here instead of on the view, because setOnClickListener is overridden. A single tap
     * reaches it through init.
     */
    public View.OnClickListener clickListener;


    public ZoomableDraweeView(Context context) {
        super(context);
        this.context = context;
        initDetectors();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDetectors();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initDetectors();
    }

    private void initDetectors() {
        matrix = new Matrix();
        scaleDetector = new ScaleGestureDetector(getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        // Both modes scale live the same way. The mode only changes the clamping
                        // at scale end and the scrolling.
                        if (zoomMode==0) {
                            float mScale = detector.getScaleFactor();
                            scale *= mScale;
                            if (pivotX == 0) {
                                pivotX = getWidth() / 2.0f;
                            }
                            if (pivotY == 0) {
                                pivotY = getHeight() / 2.0f;
                            }
                            matrix.postScale(mScale, mScale, pivotX, pivotY);
                            invalidate();
                        } else {
                            float mScale = detector.getScaleFactor();
                            scale *= mScale;
                            if (pivotX == 0) {
                                pivotX = getWidth() / 2.0f;
                            }
                            if (pivotY == 0) {
                                pivotY = getHeight() / 2.0f;
                            }
                            matrix.postScale(mScale, mScale, pivotX, pivotY);
                            invalidate();
                        }
                        return true;
                    }


                    @Override
                    public void onScaleEnd(ScaleGestureDetector detector) {
                        super.onScaleEnd(detector);
                        // The clamp multiplies by the ratio of limit to current scale. Scale 0.5
                        // with minScale 1 gives scaleToMin(2), which returns the image to 1.
                        if (zoomMode==0) {
                            if (scale < minScale) {
                                scaleToMin(minScale / scale);
                            }
                            if (scale > maxScale) {
                                scaleToMax(maxScale / scale);
                            }
                        } else {
                            // In the tall mode, zooming out below 1 snaps straight back to the
                            // identity matrix instead of scaling up.
                            if (scale < 1) {
                                resetMatrix();
                            }
                            if (scale > maxScale) {
                                scaleToMax(maxScale / scale);
                            }
                        }
                        constrainToBounds();
                    }
                });
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                init();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceY is the previous position minus the current one, so it is negated. Mode
                // 0 pans only vertically. Mode 1 pans only horizontally, and only while zoomed
                // above 1.
                if (zoomMode == 0) {
                    matrix.postTranslate(0, -distanceY);
                    invalidate();
                    constrainToBounds();
                } else {
                    if (scale > 1) {
                        matrix.postTranslate(-distanceX, 0);
                        invalidate();
                        constrainToBounds();
                    }
                }
                return true;
            }
        });
    }

    public void setImageSize (int width,int height){
        this.imageWidth = width;
        this.imageHeight = height;
        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int displayWidth = outMetrics.widthPixels;
        int displayHeight = outMetrics.heightPixels;
        // An aspect ratio above 1.5 counts as wide. For 3000x1000 on a 1080x1920 display: 1000 *
        // 1920 / 3000 = 640, so maxScale = 1080 / 640 = 1.6875, and the image starts at that zoom.
        if (width * 1.0 / height > 1.5) {
            fitWidth = true;
            zoomMode = 0;
            maxScale = displayWidth / (height * 1.0f * displayHeight / width);
            minScale = 1;
            scale = maxScale;
            if (pivotX == 0) {
                pivotX = displayWidth / 2.0f;
            }
            if (pivotY == 0) {

                pivotY = displayHeight / 2.0f;
            }
            // The scale is post-applied on top of whatever the matrix already holds.
            matrix.postScale(scale, scale, pivotX, pivotY);
        } else {
            zoomMode = 1;
            // For 1000x1500 on 1080x1920: 1000 * 1080 / 1500 = 720, so maxScale = 1920 / 720 ≈
            // 2.67, and the image starts unzoomed.
            maxScale = displayHeight / (width * 1.0f * displayWidth / height);
            minScale = 1;
            scale = 1;
        }
    }

    /**
     * Maps the view frame through the matrix and closes any gap by translating. The right and
     * bottom checks run after the left and top ones, so they override the delta on the same axis.
     */
    private void constrainToBounds() {
        if (zoomMode == 0) {
            RectF rectF = getDisplayRect(matrix);
            float deltaX = 0, deltaY = 0;
            boolean change = false;
            if (rectF.left > 0) {
                deltaX = getLeft() - rectF.left;
                change = true;
            }
            if (rectF.top > 0) {
                deltaY = getTop() - rectF.top;
                change = true;
            }
            if (rectF.right < getRight()) {
                deltaX = getRight() - rectF.right;
                change = true;
            }
            if (rectF.bottom < (getHeight())) {
                deltaY = (getHeight()) - rectF.bottom;
                change = true;
            }
            if (change) {
                matrix.postTranslate(deltaX, deltaY);
                invalidate();
            }
        } else {
            RectF rectF = getDisplayRect(matrix);
            float deltaX = 0, deltaY = 0;
            boolean change = false;
            if (rectF.left > 0) {
                deltaX = getLeft() - rectF.left;
                change = true;
            }
            if (rectF.top > 0) {
                deltaY = getTop() - rectF.top;
                change = true;
            }
            if (rectF.right < getRight()) {
                deltaX = getRight() - rectF.right;
                change = true;
            }
            if (rectF.bottom < (getHeight())) {
                deltaY = (getHeight()) - rectF.bottom;
                change = true;
            }
            if (change) {
                matrix.postTranslate(deltaX, deltaY);
                invalidate();
            }
        }
    }

    private RectF getDisplayRect(Matrix matrix) {
        RectF rectF = new RectF(getLeft(), getTop(), getRight(), getBottom());
        matrix.mapRect(rectF);
        return rectF;
    }

    @Override
    public void setImageURI(Uri uri) {
        // Clears the previous image's zoom and pan.
        resetMatrix();
        super.setImageURI(uri);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        resetMatrix();
        super.setImageBitmap(bm);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Save and restore keep the matrix confined to this view's own drawing.
        int count = canvas.save();
        canvas.concat(matrix);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event feeds the scale detector. The gesture detector is skipped during a pinch, so
        // the pinch is not also read as a scroll. Returning true keeps the event stream coming.
        scaleDetector.onTouchEvent(event);
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        return true;
    }

    private void resetMatrix() {
        matrix.reset();
        scale = 1.0f;
        invalidate();
    }

    private void scaleToMin(float scaleFactor) {
        // scale is set to the limit directly, because the caller passes minScale / scale as the
        // factor, and that lands the matrix exactly on the limit.
        scale = minScale;
        if (pivotX == 0) {
            pivotX = getWidth() / 2.0f;
        }
        if (pivotY == 0) {
            pivotY = getHeight() / 2.0f;
        }
        matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
        invalidate();
    }

    private void scaleToMax(float scaleFactor) {
        scale = maxScale;
        if (pivotX == 0) {
            pivotX = getWidth() / 2.0f;
        }
        if (pivotY == 0) {
            pivotY = getHeight() / 2.0f;
        }
        matrix.postScale(scaleFactor, scaleFactor, pivotX, pivotY);
        invalidate();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Super is not called. Since onTouchEvent consumes everything, the listener fires only
        // through a single tap.
        this.clickListener = listener;
    }

    public void init() {
        if (clickListener != null) {
            clickListener.onClick(this);
        }
    }


}
