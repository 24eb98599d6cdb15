/*
 * Draws a loading spinner made of two arcs on the same circle, a long front arc and a short back
 * arc, inside a canvas that turns a full circle every 1832 ms. Two AnimatorSets shrink each arc
 * from its tail and then grow it from its head, writing angles into RingState objects that
 * drawRings reads. When the front set ends, its listener saves the angles and restarts both sets,
 * so the motion continues without jumping. start() is called on attach, on becoming visible and on
 * restore. stop() runs on detach or hiding and drops the animators, so the next start rebuilds
 * them.
 */
package com.sohu.library.inkapi.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sohu.library.inkapi.R;

/**
 * 加载动画
 */
public class LoadingBaseSns extends View {
    private static final String TAG = "LoadingBaseSns";

    /**
     * Light and night colour pairs for the long front arc and the short back arc. initialize loads
     * them from colour resources, and XML attributes may override them.
     */
    private int longRingColorLight = 0;

    private int shortRingColorLight = 0;

    private int longRingColorNight = 0;

    private int shortRingColorNight = 0;

    /**
     * Colours that applyColors actually pushes to the two paints.
     */
    private int longRingColor = 0;

    private int shortRingColor = 0;

    /**
     * Kept alongside the paints because computeRingOffset insets the arc by half of it, so the
     * stroke stays inside the view.
     */
    private float strokeWidth;

    /**
     * ring半径, 控件实际尺寸由loadingDiameter决定
     * 
     */
    private float ringRadius;

    /**
     * 控件实际尺寸
     * 
     */
    private int loadingDiameter;

    /**
     * Whole-spinner rotation in degrees within [0, 360). The rotate animator sets it and onDraw
     * applies it; stop() sets it back to 0.
     */
    private float rotation = 0.0f;

    private Rect bounds;

    /**
     * Reused by drawRings on every frame, so drawing allocates no RectF.
     */
    public final RectF tempBounds = new RectF();

    /**
     * Angles of the long front arc. The animators write them and drawRings reads them.
     */
    private RingState mFrontRing;

    private RingState mBackRing;

    private Paint mFrontPaint;

    private Paint mBackPaint;

    /**
     * Stays null until start() builds the animators, and becomes null again after stop(). Both
     * start and ensureAnimating decide what to do based on this.
     */
    private Animator rotateAnimator;

    private AnimatorSet frontAnimatorSet;

    private AnimatorSet backAnimatorSet;

    /**
     * Inset from each edge of the view bounds to the arc rectangle, computed by computeRingOffset.
     */
    private float ringOffsetX;

    private float ringOffsetY;

    /**
     * True while the animators have been started. onSaveInstanceState clears it so that start or
     * ensureAnimating can restart them.
     */
    private boolean running = false;

    /**
     * Set by stop(). While it is set, onDraw draws nothing and the front-set listener does not
     * restart the rings.
     */
    private boolean stopped = false;

    public LoadingBaseSns(Context context) {
        this(context, null);
    }

    public LoadingBaseSns(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingBaseSns(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        // initialize must run first. It creates the paints that setStrokeWidth writes to and loads
        // the default colours used as fallbacks for the colour attributes. The dimension fallbacks
        // 6 and 35 are raw pixels.
        initialize();
        if (attrs != null) {
            TypedArray typedArr = context.obtainStyledAttributes(attrs, R.styleable.lib_inkapi_LoadingViewNew);
            setStrokeWidth(typedArr.getDimension(R.styleable.lib_inkapi_LoadingViewNew_lib_inkapi_stroke_width, 6));
            setRingRadius(typedArr.getDimension(R.styleable.lib_inkapi_LoadingViewNew_lib_inkapi_ring_radius, 35));
            setRingColors(typedArr.getInt(R.styleable.lib_inkapi_LoadingViewNew_lib_inkapi_darkRingColor_light, longRingColorLight),
                    typedArr.getInt(R.styleable.lib_inkapi_LoadingViewNew_lib_inkapi_darkRingColor_night, longRingColorNight),
                    typedArr.getInt(R.styleable.lib_inkapi_LoadingViewNew_lib_inkapi_lightRingColor_light, shortRingColorLight),
                    typedArr.getInt(R.styleable.lib_inkapi_LoadingViewNew_lib_inkapi_lightRingColor_night, shortRingColorNight));
            typedArr.recycle();
        }
        // Runs after the attributes are read, so the paints receive the final colours.
        applyColors();
    }

    /**
     * Only the light pair is copied to the active colours and paints. The night values are stored
     * but not applied here.
     */
    public void applyColors() {
        longRingColor = longRingColorLight;
        shortRingColor = shortRingColorLight;

        mFrontPaint.setColor(longRingColor);
        mBackPaint.setColor(shortRingColor);
    }

    /**
     * 初始化
     */
    private void initialize() {
        mFrontRing = new RingState();
        mBackRing = new RingState();
        bounds = new Rect();
        mFrontPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFrontPaint.setStyle(Paint.Style.STROKE);
        mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackPaint.setStyle(Paint.Style.STROKE);
        setRingStyle(0);// 0 square, 1 round
        // Used by onMeasure for any dimension that is not EXACTLY.
        setLoadingViewDiamter(150);// default px
        longRingColorLight = getContext().getResources().getColor(R.color.lib_inkapi_default_long_ring_light);
        shortRingColorLight = getContext().getResources().getColor(R.color.lib_inkapi_default_short_ring_light);
        longRingColorNight = getContext().getResources().getColor(R.color.lib_inkapi_default_long_ring_night);
        shortRingColorNight = getContext().getResources().getColor(R.color.lib_inkapi_default_short_ring_night);
    }

    /**
     * 设置轮廓的样式,方与圆
     * 
     * @param ringStyle 0是方角，1是圆角
     */
    public void setRingStyle(int ringStyle) {
        // Any value other than 0 or 1 leaves the current caps unchanged.
        switch (ringStyle) {
            case 0:
                mFrontPaint.setStrokeCap(Paint.Cap.SQUARE);
                mBackPaint.setStrokeCap(Paint.Cap.SQUARE);
                break;
            case 1:
                mFrontPaint.setStrokeCap(Paint.Cap.ROUND);
                mBackPaint.setStrokeCap(Paint.Cap.ROUND);
                break;
        }
    }

    /**
     * 设置线条的颜色
     * 
     * @param lightLongRingColor 长颜色亮色
     * @param nightLongRingColor 长颜色暗色
     * @param lightShortRingColor 短颜色亮色
     * @param nightShortRingColor 短颜色暗色
     */
    public void setRingColors(int lightLongRingColor, int nightLongRingColor, int lightShortRingColor,
            int nightShortRingColor) {
        // Only stores the values. The paints change only when applyColors runs, which the
        // constructor does after calling this.
        this.longRingColorLight = lightLongRingColor;
        this.longRingColorNight = nightLongRingColor;
        this.shortRingColorLight = lightShortRingColor;
        this.shortRingColorNight = nightShortRingColor;
    }

    /**
     * 设置线条宽度
     * 
     * @param width 宽度间距
     */
    public void setStrokeWidth(float width) {
        strokeWidth = width;
        mFrontPaint.setStrokeWidth(width);
        mBackPaint.setStrokeWidth(width);
    }

    /**
     * 设置控件整体宽度
     * 
     * @param diameter 整体宽度
     */
    public void setLoadingViewDiamter(int diameter) {
        // Read only in onMeasure, so a new value takes effect at the next measure pass.
        loadingDiameter = diameter;
    }

    /**
     * 设置动画圆的半径
     * 
     * @param radius 半径
     */
    public void setRingRadius(float radius) {
        // Read only by computeRingOffset, which runs on size changes, so a later change shows up
        // after the next size change.
        ringRadius = radius;
    }

    public Rect getBounds() {
        return bounds;
    }

    public RectF getTempBounds() {
        return tempBounds;
    }

    /**
     * 设置View测量的宽度及高度
     * 
     * @param widthMeasureSpec 宽度
     * @param heightMeasureSpec 高度
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Restarts animators that still exist but were halted by onSaveInstanceState.
        ensureAnimating();
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width = loadingDiameter;
        int height = loadingDiameter;
        // AT_MOST，子View的尺寸不能超过提供的尺寸
        // UNSPECIFIED, 不受约束，可以是任意大小
        // EXACTLY , 父View已经决定子View的精确大小

        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            width = loadingDiameter;
            height = loadingDiameter;
            setMeasuredDimension(width, height);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = loadingDiameter;
            height = heightSize;
            setMeasuredDimension(width, height);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            width = widthSize;
            height = loadingDiameter;
            setMeasuredDimension(width, height);
        } else if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            height = heightSize;
            setMeasuredDimension(width, height);
        } else if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
            height = loadingDiameter;
            setMeasuredDimension(width, height);
        } else if (heightMode == MeasureSpec.EXACTLY) {
            width = loadingDiameter;
            height = heightSize;
            setMeasuredDimension(width, height);
        }else{
            width = loadingDiameter;
            height = loadingDiameter;
            setMeasuredDimension(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        ensureAnimating();
    }

    /**
     * 当View的尺寸发生变化时，此函数会被调用
     * 
     * @param w 控件实际宽度
     * @param h 控件实际高度
     * @param oldw view之前的宽度
     * @param oldh view之前的高度
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // drawRings needs both the offsets and the bounds to be updated for the new size.
        computeRingOffset(w, h);
        bounds.set(0, 0, w, h);
    }

    /**
     * 绘制方法
     * 
     * @param canvas canvas对象
     */
    @Override
    protected void onDraw(Canvas canvas) {
        ensureAnimating();
        // After stop() the view is left blank even if it is invalidated.
        if (stopped) {
            return;
        }

        final Rect bounds = getBounds();
        // The rotation applies to the whole canvas around the centre. save/restore keeps it from
        // affecting anything drawn later.
        final int saveCount = canvas.save();
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());
        drawRings(canvas, bounds);
        canvas.restoreToCount(saveCount);
    }

    private void drawRings(Canvas c, Rect bounds) {
        final RectF arcBounds = tempBounds;
        // Both arcs start at the front ring's start angle. The front arc uses the front sweep and
        // the back arc the back ring's sweep. The back arc is drawn second and is shorter (14.4°
        // to 43.2° against 72° to 280.8°), so it covers the first part of the front arc.
        arcBounds.set(bounds);
        arcBounds.inset(ringOffsetX, ringOffsetY);

        // 画轮廓
        c.drawArc(arcBounds, mFrontRing.startAngle, mFrontRing.sweepAngle, false, mFrontPaint);
        c.drawArc(arcBounds, mFrontRing.startAngle, mBackRing.sweepAngle, false, mBackPaint);
    }

    private void createAnimators() {
        rotateAnimator = createRotateAnimator();
        // In each call sweepTo minus relativeRotate equals sweepFrom (280.8 - 208.8 = 72 and 43.2
        // - 28.8 = 14.4). Each arc therefore shrinks to sweepFrom and grows back to sweepTo, and
        // its start moves forward by relativeRotate per cycle.
        frontAnimatorSet = createRingAnimatorSet(mFrontRing, 208.79999f, 280.8f, 72f);
        backAnimatorSet = createRingAnimatorSet(mBackRing, 28.800001f, 43.2f, 14.4f);
        // Only the front set gets the listener. Both sets last 916 + 916 ms, so the front set's
        // end restarts both together.
        frontAnimatorSet.addListener(animatorListener);
    }

    /**
     * 生成整体转动的动画
     * 
     * @return ValueAnimator对象
     */
    private ValueAnimator createRotateAnimator() {
        // 1832 ms matches one shrink-plus-grow cycle, so the spinner makes one full turn per ring
        // cycle.
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1832);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotation = ((Float) animator.getAnimatedValue()) * 360f;
                // Keeps the angle within [0, 360); a value of 1 maps to 0.
                rotation = rotation % 360;
                invalidate();
            }
        });
        return animator;
    }

    /**
     * 生成线条转动和拉伸的动画
     * 
     * @param ring 转动的环对象
     * @param relativeRotate 旋转的相对角度
     * @param sweepTo 增大或者缩小的目的度数
     * @param sweepFrom 增大或者缩小的持续度数
     */
    private AnimatorSet createRingAnimatorSet(final RingState ring, final float relativeRotate, final float sweepTo,
            final float sweepFrom) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Sequential play means the grow phase starts from whatever the shrink phase left in the
        // ring.
        animatorSet.playSequentially(
                createShrinkAnimator(ring, relativeRotate, sweepTo, sweepFrom),
                createGrowAnimator(ring, relativeRotate, sweepTo, sweepFrom));
        return animatorSet;
    }

    /**
     * 创建收缩的动画
     * 
     * @param relativeRotate 旋转的相对角度
     * @param sweepTo 增大或者缩小的目的度数
     * @param sweepFrom 增大或者缩小的持续度数
     */
    private ValueAnimator createShrinkAnimator(final RingState ring, final float relativeRotate, final float sweepTo,
            final float sweepFrom) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(916);
        animator.setInterpolator(new BezierInterpolator(0.37, 0.0, 0.25, 1.0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float previousStart = ring.previousStart;
                // The start moves forward by the same amount the sweep loses, so the far end stays
                // fixed while the tail catches up. For the front ring, starting at -90 the sweep
                // goes from 280.8 to 72, the start moves to 118.8, and the end stays at 190.8.
                final float rotate = (Float) animation.getAnimatedValue() * relativeRotate;
                final float sweep = sweepTo - rotate;
                ring.sweepAngle = sweep;
                ring.startAngle = (previousStart + rotate) % 360;
                invalidate();
            }
        });
        return animator;
    }

    /**
     * 创建拉伸的动画
     * 
     * @param relativeRotate 旋转的相对角度
     * @param sweepTo 增大或者缩小的目的度数
     * @param sweepFrom 增大或者缩小的持续度数
     */
    private ValueAnimator createGrowAnimator(final RingState ring, final float relativeRotate, final float sweepTo,
            final float sweepFrom) {
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(916);
        animator.setInterpolator(new BezierInterpolator(0.25, 1.0, 0.25, 1.0));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float progress = (Float) animation.getAnimatedValue();
                // The start is left where the shrink phase put it, and the sweep grows from
                // sweepFrom to sweepFrom + relativeRotate = sweepTo, so the head advances. For the
                // front ring it goes from 72 to 280.8.
                final float sweep = sweepFrom + (progress * relativeRotate);
                ring.sweepAngle = sweep;
                invalidate();
            }
        });
        return animator;
    }

    public void start() {
        // Prevents a second start from restarting running animators. onSaveInstanceState clears
        // the flag, which lets onRestoreInstanceState reuse the existing animators.
        if (running) {
            return;
        }

        // reset
        if (rotateAnimator == null || frontAnimatorSet == null || backAnimatorSet == null) {
            // Rings are reset before the animators are rebuilt, so a fresh start always begins at
            // the top.
            mFrontRing.reset();
            mBackRing.reset();
            createAnimators();
        }

        rotateAnimator.start();
        frontAnimatorSet.start();
        backAnimatorSet.start();

        running = true;
        stopped = false;
    }

    public void stop() {
        // Set first so that the front-set listener, which end() notifies, returns instead of
        // restarting the sets.
        stopped = true;

        // 停止后进行完全的初始化
        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator.cancel();
        }
        if (frontAnimatorSet != null) {
            frontAnimatorSet.end();
            frontAnimatorSet.cancel();
            frontAnimatorSet.removeAllListeners();
        }
        if (backAnimatorSet != null) {
            backAnimatorSet.end();
            backAnimatorSet.cancel();
            backAnimatorSet.removeAllListeners();
        }
        // Dropping the animators forces the next start() to rebuild them from reset rings.
        rotateAnimator = null;
        frontAnimatorSet = null;
        backAnimatorSet = null;
        running = false;
        if (mFrontRing != null) {
            mFrontRing.reset();
        }
        if (mBackRing != null) {
            mBackRing.reset();
        }
        rotation = 0.0f;
    }

    private void ensureAnimating() {
        // A missing animator means either never started or stopped, and in that case nothing is
        // restarted here; only a start() call brings the spinner back. This runs from measure,
        // layout and draw.
        if (rotateAnimator == null || frontAnimatorSet == null || backAnimatorSet == null) {
            return;
        }

        // Reached only when the animators exist but are not running, as after onSaveInstanceState
        // cancelled them.
        if (!running) {
            if (mFrontRing == null) {
                mFrontRing = new RingState();
                mFrontRing.reset();
            }
            if (mBackRing == null) {
                mBackRing = new RingState();
                mBackRing.reset();
            }
            running = true;
            stopped = false;
            frontAnimatorSet.addListener(animatorListener);
            rotateAnimator.start();
            frontAnimatorSet.start();
            backAnimatorSet.start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stop();
    }

    Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {}

        @Override
        public void onAnimationRepeat(Animator animation) {}

        @Override
        public void onAnimationEnd(Animator animation) {
            if (stopped) {
                return;
            }
            // Saving the current angles makes the next shrink phase begin where this cycle ended
            // rather than back at -90.
            mFrontRing.advance();
            mBackRing.advance();
            frontAnimatorSet.start();
            backAnimatorSet.start();
        }

        @Override
        public void onAnimationCancel(Animator animation) {}
    };

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Hiding the view tears everything down, and showing it builds fresh animators.
        if (View.VISIBLE == visibility) {
            start();
        } else {
            stop();
        }
    }

    /**
     * 计算圆环的边距
     * 
     * @param w 整体宽度
     * @param h 整体高度
     */
    public void computeRingOffset(int w, int h) {
        float min = Math.min(w, h);
        // If the radius does not fit, the ring fills the smaller side, centred, inset by half the
        // stroke. With 150 x 150, radius 100 and stroke 6, both offsets are 3 and the arc
        // rectangle is 3..147. With radius 35, both offsets are 75 - 35 = 40.
        if (min < 0) {
            return;
        }

        if (ringRadius > min / 2) {
            ringOffsetX = (w - min) / 2 + strokeWidth / 2;
            ringOffsetY = (h - min) / 2 + strokeWidth / 2;
        } else {
            ringOffsetX = w / 2.0f - ringRadius;
            ringOffsetY = h / 2.0f - ringRadius;
        }
    }

    /**
     * Class to hold the interim result of
     * {@link LoadingBaseSns#createRingAnimatorSet}.
     */
    static class RingState {

        public float previousSweep = 0f;

        /**
         * -90 is the top of the circle in Canvas angles, which run clockwise from the positive x
         * axis. The first shrink phase therefore starts there.
         */
        public float previousStart = -90f;

        public float startAngle = 0f;

        public float sweepAngle = 0f;

        /**
         * Saves the starting and sweep angle of this bit of the ring. This is
         * used the next time round so that the animation continues where it
         * left off.
         */
        public void advance() {
            // Called at the end of each front-set cycle. Only previousStart is read by the shrink
            // animator.
            previousStart = startAngle;
            previousSweep = sweepAngle;
        }

        /**
         * Resets all the values that this RingState uses.
         */
        public void reset() {
            startAngle = 0f;
            previousSweep = 0f;
            sweepAngle = 0f;
            previousStart = -90f;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The animators are cancelled but kept, and running is cleared, so start() or
        // ensureAnimating can restart the same objects.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        if (frontAnimatorSet != null) {
            frontAnimatorSet.cancel();
        }
        if (backAnimatorSet != null) {
            backAnimatorSet.cancel();
        }
        running = false;
        return super.onSaveInstanceState();
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Because running was cleared when state was saved, this restarts the kept animators, or
        // builds new ones if stop() dropped them.
        start();
        super.onRestoreInstanceState(state);
    }
}
