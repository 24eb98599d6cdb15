/*
 * Draws a vertical fast-scroll thumb beside a RecyclerView. The thumb follows the list's scroll
 * offset and fades in while a long list scrolls. Dragging the thumb scrolls the list and shows a
 * month and year label taken from the visible item's timestamp. setRecyclerList attaches two
 * scroll listeners: one moves the thumb on every scroll, the other fades it in or out when the
 * scroll state changes. Touching the thumb runs a chain of animators, slide-in then show-text on
 * press and hide-text then slide-out then delayed hide-thumb on release. thumbState (0 after a
 * hide completes, 1 after a show) is shared by the listeners, the touch handler and setVisibility.
 * setRecyclerList must be called before any scroll or touch reaches this view.
 */
package com.sohu.module.main.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.library.common.util.DensityUtils;
import com.sohu.library.inkapi.util.TimeUtils;
import com.sohu.module.main.R;
import com.sohu.module.main.adapter.BaseCardAdapter;

import java.util.Calendar;
import java.util.Locale;

public class FastScrollerView extends RelativeLayout implements View.OnTouchListener {
    private RelativeLayout thumbContainer;
    LinearLayout thumbLayout;
    TextView monthText;
    TextView yearText;
    ImageView thumbImage;

    /**
     * Pixel gaps reserved above and below the thumb's track, converted from 6dp and 14dp in init.
     */
    private int topMargin;
    private int bottomMargin;
    /**
     * Reused buffer for getDecoratedBoundsWithMargins, so that computing the offset on every
     * scroll allocates no new Rect.
     */
    private Rect decoratedRect = new Rect();

    private RecyclerView recyclerView;
    /**
     * Kept in a field so that onTouch can detach it on press and re-attach it on release.
     */
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * Non-null only when the list's adapter implements ScrollAdapter; otherwise heights and
     * offsets come from RecyclerView's own compute methods.
     */
    private ScrollAdapter scrollAdapter;

    private float touchY = 0;
    /**
     * Screen Y at press; moves are measured from it because the thumb's local coordinates shift as
     * it moves.
     */
    private float rawTouchY = 0;
    /**
     * Scroll offset captured at press, so each move scrolls relative to where the drag began
     * rather than adding up deltas.
     */
    private float startScrollOffset = 0;
    private Calendar calendar;
    /**
     * The scroll listener sets this to 1 before the fade-in finishes, so repeated scroll-state
     * changes do not restart the show animation.
     */
    int thumbState = 0;

    public FastScrollerView(Context context) {
        super(context);
        init();
    }

    public FastScrollerView(Context context, AttributeSet attr) {
        super(context, attr);
        init();
    }

    public FastScrollerView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    public FastScrollerView(Context context, AttributeSet attr, int defStyleAttr, int defStyleRes) {
        super(context, attr, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * findViews must run before initAnimators because every animator targets, or mirrors alpha
     * onto, the views it looks up.
     */
    private void init() {
        calendar = Calendar.getInstance(Locale.getDefault());
        topMargin = DensityUtils.dpToPx(getContext(), 6);
        bottomMargin = DensityUtils.dpToPx(getContext(), 14);
        findViews();
        initAnimators();
    }

    private void findViews() {
        // Inflating with this as root attaches the layout to this view and returns that root, so
        // thumbContainer refers to this view itself.
        thumbContainer = (RelativeLayout)LayoutInflater.from(getContext()).inflate(R.layout.m_main_include_fastscroll, this);
        thumbLayout = (LinearLayout) findViewById(R.id.m_main_layout_thumb_btn);
        monthText = (TextView) findViewById(R.id.m_main_thumb_title);
        yearText = (TextView) findViewById(R.id.m_main_thumb_text);
        thumbImage = (ImageView) findViewById(R.id.m_main_img_thumb_btn);
        // Only touches on the thumb reach onTouch; the rest of this view's area is left to its
        // children and parents.
        thumbLayout.setOnTouchListener(this);
    }

    private ObjectAnimator showThumbAnimator;
    private SuppressibleListener showThumbListener;

    ObjectAnimator hideThumbAnimator;
    SuppressibleListener hideThumbListener;

    ObjectAnimator showTextAnimator;
    SuppressibleListener showTextListener;

    private ObjectAnimator hideTextAnimator;
    private SuppressibleListener hideTextListener;

    private ObjectAnimator slideInAnimator;
    private SuppressibleListener slideInListener;

    ObjectAnimator slideOutAnimator;
    SuppressibleListener slideOutListener;

    /**
     * Builds six animators in three show/hide pairs. Each listener resets its cancelled flag on
     * start and sets it on cancel. Callers set suppressed before cancelling. On end, a run that
     * was neither cancelled nor suppressed commits its final values and may start the next step.
     * Otherwise it restores the opposite state and stops the chain.
     */
    private void initAnimators() {
        // show thumb layout
        showThumbAnimator = new ObjectAnimator().setDuration(200);
        showThumbAnimator.setTarget(thumbLayout);
        showThumbAnimator.setPropertyName("alpha");
        showThumbAnimator.setFloatValues(0, 1);
        showThumbAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // With auto-cancel, starting this animator cancels any running ObjectAnimator on the same
        // target and property. Both thumb-alpha animators enable it, so a show and a hide never
        // run together.
        showThumbAnimator.setAutoCancel(true);
        showThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Copies the animated alpha onto thumbImage, which is not this animator's target.
                thumbImage.setAlpha((float)animation.getAnimatedValue());
            }
        });
        showThumbListener = new SuppressibleListener() {
            private boolean cancelled;
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Cancel is followed by onAnimationEnd, so an interrupted or suppressed fade-in
                // ends with the thumb fully transparent and marked hidden.
                if (!cancelled && !suppressed) {
                    thumbLayout.setAlpha(1);
                    thumbImage.setAlpha(1);
                    thumbState = 1;
                } else {
                    thumbLayout.setAlpha(0);
                    thumbImage.setAlpha(0);
                    thumbState = 0;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        };
        showThumbAnimator.addListener(showThumbListener);

        // hide thumb animator
        hideThumbAnimator = new ObjectAnimator().setDuration(200);
        hideThumbAnimator.setTarget(thumbLayout);
        hideThumbAnimator.setPropertyName("alpha");
        hideThumbAnimator.setFloatValues(1, 0);
        hideThumbAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        hideThumbAnimator.setAutoCancel(true);
        // The one-second delay keeps the thumb visible after scrolling stops or a drag ends.
        // isStarted() is already true during the delay, which lets the scroll listener cancel a
        // pending hide.
        hideThumbAnimator.setStartDelay(1000);

        hideThumbAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                thumbImage.setAlpha((float)animation.getAnimatedValue());
            }
        });

        hideThumbListener = new SuppressibleListener() {
            private boolean cancelled;
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // An interrupted hide leaves the thumb fully visible and marked shown.
                if (!cancelled && !suppressed) {
                    thumbLayout.setAlpha(0);
                    thumbImage.setAlpha(0);
                    thumbState = 0;
                } else {
                    thumbLayout.setAlpha(1);
                    thumbImage.setAlpha(1);
                    thumbState = 1;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        };
        hideThumbAnimator.addListener(hideThumbListener);

        // show text animation
        showTextAnimator = new ObjectAnimator().setDuration(100);
        showTextAnimator.setTarget(monthText);
        showTextAnimator.setPropertyName("alpha");
        showTextAnimator.setFloatValues(0, 1);
        showTextAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        showTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                yearText.setAlpha((float)(animation.getAnimatedValue()));
            }
        });

        showTextListener = new SuppressibleListener() {
            private boolean cancelled;
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!cancelled && !suppressed) {
                    yearText.setAlpha(1);
                    monthText.setAlpha(1);
                } else {
                    yearText.setAlpha(0);
                    monthText.setAlpha(0);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        };
        showTextAnimator.addListener(showTextListener);

        // hide text animator
        hideTextAnimator = new ObjectAnimator().setDuration(200);
        hideTextAnimator.setTarget(monthText);
        hideTextAnimator.setPropertyName("alpha");
        hideTextAnimator.setFloatValues(1, 0);
        hideTextAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        hideTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                yearText.setAlpha((float)(animation.getAnimatedValue()));
            }
        });

        hideTextListener = new SuppressibleListener() {
            private boolean cancelled;
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Chains slide-out only after a full fade-out. Unsuppressing first is needed
                // because a press suppresses slideOutListener before cancelling it.
                if (!cancelled && !suppressed) {
                    yearText.setAlpha(0);
                    monthText.setAlpha(0);
                    slideOutListener.unsuppress();
                    slideOutAnimator.start();
                } else {
                    // A suppressed or cancelled fade-out restores both labels to fully opaque.
                    yearText.setAlpha(1);
                    monthText.setAlpha(1);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        };
        hideTextAnimator.addListener(hideTextListener);

        // slide in animation
        slideInAnimator = new ObjectAnimator().setDuration(200);
        slideInAnimator.setTarget(thumbLayout);
        slideInAnimator.setPropertyName("translationX");
        // Starts 118dp to the right of the thumb's resting place and slides it back to zero.
        slideInAnimator.setFloatValues(DensityUtils.dpToPx(getContext(), 118), 0);
        slideInAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        slideInListener = new SuppressibleListener() {
            private boolean cancelled;
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Once the thumb has slid fully in, the labels fade in.
                if (!cancelled && !suppressed) {
                    showTextListener.unsuppress();
                    showTextAnimator.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        };
        slideInAnimator.addListener(slideInListener);

        // slide out animation
        slideOutAnimator = new ObjectAnimator().setDuration(200);
        slideOutAnimator.setTarget(thumbLayout);
        slideOutAnimator.setPropertyName("translationX");
        // Slides the thumb 118dp to the right, the mirror of slideInAnimator.
        slideOutAnimator.setFloatValues(0, DensityUtils.dpToPx(getContext(), 118));
        slideOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        slideOutListener = new SuppressibleListener() {
            private boolean cancelled;
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // After sliding out, the delayed hide-thumb fade starts, so the thumb lingers one
                // more second before it disappears.
                if (!cancelled && !suppressed) {
                    hideThumbListener.unsuppress();
                    hideThumbAnimator.start();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                cancelled = false;
            }
        };
        slideOutAnimator.addListener(slideOutListener);
    }

    /**
     * getContentHeight replaces computeVerticalScrollRange. getItemOffset(position) minus that
     * item's decorated bottom gives the scroll offset in getVerticalScrollOffset.
     */
    public interface ScrollAdapter {
        int getContentHeight();
        int getItemOffset(int position);
    }

    /**
     * The adapter is checked only here, so it must be set on the list before this call. Two
     * listeners are added.
     */
    public void setRecyclerList(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        if (this.recyclerView.getAdapter() instanceof ScrollAdapter) {
            scrollAdapter = (ScrollAdapter) this.recyclerView.getAdapter();
        }
        // Kept in no field, so it stays attached during a drag and the thumb follows the list
        // while scrollBy moves it.
        RecyclerView.OnScrollListener offsetListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                updateThumbPosition(getVerticalScrollOffset());
            }
        };
        scrollListener = new RecyclerView.OnScrollListener() {

            private int lastState = RecyclerView.SCROLL_STATE_IDLE;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll range is the content height minus the visible extent. The thumb appears
                // only when that exceeds 1000dp. For example, content 5000px and extent 1500px
                // give 3500. At 3x density the limit is 3000px, so the thumb shows.
                if(newState != RecyclerView.SCROLL_STATE_IDLE){
                    int contentRange = 0;
                    if (scrollAdapter != null) {
                        contentRange = scrollAdapter.getContentHeight();
                    } else if (FastScrollerView.this.recyclerView != null) {
                        contentRange = FastScrollerView.this.recyclerView.computeVerticalScrollRange();
                    }
                    int scrollRange = (contentRange - recyclerView.computeVerticalScrollExtent());
                    if(scrollRange > DensityUtils.dpToPx(getContext(), 1000)) {
                        // When hidden, the state is set to shown at once and any pending hide is
                        // cancelled before fading in. When already shown, only a pending delayed
                        // hide is cancelled.
                        if (thumbState == 0) {

                            thumbState = 1;
                            if (hideThumbAnimator.isStarted()) {
                                hideThumbListener.suppress();
                                hideThumbAnimator.cancel();
                            }
                            showThumbListener.unsuppress();
                            showThumbAnimator.start();
                        } else if (hideThumbAnimator.isStarted() && thumbState == 1) {
                            hideThumbListener.suppress();
                            hideThumbAnimator.cancel();
                        }
                    }
                }else {
                    // When scrolling goes idle, any running fade is cancelled and the delayed hide
                    // restarts, so the thumb fades one second after the last stop.
                    if(thumbState == 1){
                        if (showThumbAnimator.isStarted()) {
                            showThumbListener.suppress();
                            showThumbAnimator.cancel();
                        }
                        if (hideThumbAnimator.isStarted()) {
                            hideThumbListener.suppress();
                            hideThumbAnimator.cancel();
                        }
                        hideThumbListener.unsuppress();
                        hideThumbAnimator.start();
                    }
                }
                lastState = newState;
            }
        };
        this.recyclerView.addOnScrollListener(offsetListener);
        this.recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // While the thumb is hidden and nearly transparent, touches are declined and pass through
        // to the views beneath.
        if(thumbState == 0 && thumbLayout.getAlpha() <= 0.1){
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Detaching the state listener keeps the scroll-state changes caused by scrollBy
                // from fading the thumb in or out mid-drag.
                recyclerView.removeOnScrollListener(scrollListener);
                touchY = motionEvent.getY();
                rawTouchY = motionEvent.getRawY();
                startScrollOffset = getVerticalScrollOffset();

                // suppress the animations
                hideTextListener.suppress();
                hideTextAnimator.cancel();
                slideOutListener.suppress();
                slideOutAnimator.cancel();
                hideThumbListener.suppress();
                hideThumbAnimator.cancel();

                // force the animation to run
                slideInListener.unsuppress();
                slideInAnimator.start();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release and cancel stop the press chain and start the release chain: hide-text,
                // then slide-out, then the delayed hide-thumb. The state listener is attached
                // again.
                touchY = 0;

                // suppress the animations
                slideInListener.suppress();
                slideInAnimator.cancel();
                showTextListener.suppress();
                showTextAnimator.cancel();

                // force the animation to run
                hideTextListener.unsuppress();
                hideTextAnimator.start();
                recyclerView.addOnScrollListener(scrollListener);
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the thumb itself moves under the finger.
                onThumbDragged(motionEvent.getRawY() - rawTouchY);
                break;
        }
        return true;
    }

    /**
     * Maps the offset's share of the scroll range onto the track. Example: offset 1750 of range
     * 3500 is 0.5. With height 1000px, margins 18px and 42px and a 100px thumb, the track is
     * 840px. 0.5 × 840 + 18 puts the top at 438.
     */
    private void updateThumbPosition(int verticalScrollOffset) {
        int contentRange = 0;
        if (scrollAdapter != null) {
            contentRange = scrollAdapter.getContentHeight();
        } else if (recyclerView != null) {
            contentRange = recyclerView.computeVerticalScrollRange();
        }
        int thumbHeight = thumbLayout.getHeight();
        float proportion = (float)verticalScrollOffset / ((float)(contentRange - recyclerView.computeVerticalScrollExtent()));
        int scrollBarY = (int)(proportion * (float)(getHeight() - topMargin - bottomMargin - thumbHeight)) + topMargin;

        // Moves the thumb by setting its bounds directly rather than through layout params, then
        // invalidates this view so it redraws.
        thumbLayout.setTop(scrollBarY);
        thumbLayout.setBottom(scrollBarY + thumbHeight);
        thumbImage.setTop(scrollBarY);
        thumbImage.setBottom(scrollBarY + thumbHeight);
        thumbContainer.postInvalidate();
    }

    /**
     * Reverses updateThumbPosition: drag distance over track length gives the fraction of the
     * scroll range to travel from startScrollOffset. Subtracting the current offset yields the
     * scrollBy delta. Example: diff 84px on an 840px track is 0.1 of a 3500 range, or 350. Start
     * 1000 and current 1200 give 150.
     */
    private void onThumbDragged(float diff) {
        int contentRange = 0;
        if (scrollAdapter != null) {
            contentRange = scrollAdapter.getContentHeight();
        } else if (recyclerView != null) {
            contentRange = recyclerView.computeVerticalScrollRange();
        }
        int thumbHeight = thumbLayout.getHeight();

        float offsetRatio = diff / (float)(getHeight() - topMargin - bottomMargin - thumbHeight);
       int rawDiff = (int)(offsetRatio * (float)(contentRange - recyclerView.computeVerticalScrollExtent())
                + startScrollOffset - getVerticalScrollOffset());

        recyclerView.scrollBy(0, rawDiff);

        try {
            int _index = 0;
            // Reads the label from the first attached child. When the last attached child holds
            // the adapter's final item, it uses the second-to-last child instead.
            if (recyclerView.getChildAdapterPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1)) == recyclerView.getAdapter().getItemCount() - 1) {
                _index = recyclerView.getChildCount() - 2;
            }
            RecyclerView.ViewHolder currentHolder = recyclerView.getChildViewHolder(recyclerView.getChildAt(_index));
            if (currentHolder != null && currentHolder instanceof BaseCardAdapter.ItemHolder) {
                long time = ((BaseCardAdapter.ItemHolder)currentHolder).getTimestamp();
                setShowTextTime(time);
            }
        } catch (Exception e) {
            e.printStackTrace();
            setThumbText(null, null);
        }
    }

    /**
     * Returns 0 for an empty list and for adapter position 0. With a ScrollAdapter it derives the
     * offset from the first attached child's position and its decorated bottom. Otherwise it uses
     * computeVerticalScrollOffset.
     */
    private int getVerticalScrollOffset() {
        View view = recyclerView.getChildAt(0);
        if (view == null) {
            return 0;
        }
        recyclerView.getDecoratedBoundsWithMargins(view, decoratedRect);

        if (scrollAdapter != null) {
            int position = recyclerView.getChildAdapterPosition(view);
            if (position == 0)
                return 0;
            return scrollAdapter.getItemOffset(position) - decoratedRect.bottom;
        } else if (recyclerView != null) {
            return recyclerView.computeVerticalScrollOffset();
        }
        return 0;
    }

    /**
     * Sets both labels directly; setThumbText(null, null) is used to clear them.
     */
    public void setThumbText(String monthText, String yearText) {
        this.monthText.setText(monthText);
        this.yearText.setText(yearText);
    }

    @Override
    public void setVisibility(int visibility) {
        // Only a change from non-visible to visible resets the thumb to the top of its track and
        // marks it hidden.
        if (getVisibility() != VISIBLE && visibility == VISIBLE) {
            // reset the thumb when the view becomes visible again
            updateThumbPosition(0);
            thumbState = 0;
        }
        super.setVisibility(visibility);
    }

    public void setShowTextTime(long stt){
        //time 可能包含毫秒
        if(stt == 0){
            // A zero timestamp leaves the current labels unchanged.
            return;
        }
        // A value whose decimal string has at most ten characters is treated as seconds. For
        // example, 1500000000 becomes 1500000000000 ms, and a 13-digit millisecond value passes
        // through unchanged.
        if (TextUtils.getTrimmedLength("" + stt) <= 10){
            stt = stt * 1000;
        }
        calendar.setTimeInMillis(stt);
        // Calendar.MONTH is zero-based and is passed as is to TimeUtils.formatMonth before a fixed
        // suffix is appended. The year label is the plain number.
        monthText.setText(TimeUtils.formatMonth(calendar.get(Calendar.MONTH)) + " 月");
        yearText.setText(calendar.get(Calendar.YEAR)+"");

    }

    /**
     * Inner listener base class holding a flag that callers set before cancel and clear before
     * start. Subclasses check it in onAnimationEnd to choose between committing the animation's
     * result and reverting it.
     */
    public class SuppressibleListener extends AnimatorListenerAdapter {
        protected boolean suppressed;
        public void suppress() {
            suppressed = true;
        }

        public void unsuppress() {
            suppressed = false;
        }
    }
}
