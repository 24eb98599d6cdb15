/*
 * Shows a short styled message in a Snackbar. showMessage builds it through SnackbarBuilder with
 * 9dp side margins, a 12dp bottom margin and 4dp corners. showSnackbar strips the text padding and
 * replaces the standard entrance with its own fade and scale. When shown, the view fades in and
 * grows over 120 ms. When that starts, a second animator fades and shrinks it after a 1350 ms
 * delay, over 150 ms. Any exception while building or showing is caught and the message is
 * dropped.
 */
package com.sohu.library.inkapi.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.internal.SnackbarContentLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.sohu.library.common.util.DensityUtils;

public class SnackbarUtils {
    /**
     * Shared by every fade-in; the fade-out makes its own AccelerateInterpolator each time.
     */
    static final Interpolator interpolator = new FastOutSlowInInterpolator();

    public static void showMessage(View view, String message) {
        showMessage(view.getContext(), message);
    }

    public static void showMessage(Context context, CharSequence message) {
        // String.valueOf turns a null message into the text "null".
        showMessage(context, String.valueOf(message));
    }

    public static void showMessage(Context context, String message) {
        try {
            // When make returns null (no content view), the setMargins2 call throws, and the catch
            // below drops the message.
            SnackbarUtils.showSnackbar(SnackbarBuilder.make(context, message)
                    .setMargins2(DensityUtils.dpToPx(context, 9.0F), 0, DensityUtils.dpToPx(context, 9.0F), DensityUtils.dpToPx(context, 12.0F))
                    .setCornerRadius(DensityUtils.dpToPx(context, 4.0F)));
        } catch (Exception e) {
            //忽略显示失败
        }
    }

    private static void showSnackbar(SnackbarBuilder builder) {
        if (builder == null) {
            return;
        }
        final Snackbar snackbar = builder.getSnackbar();
        snackbar.setDuration(Snackbar.LENGTH_SHORT);
        final View snackbarView = snackbar.getView();
        // Alpha 0 before show keeps the view invisible until the onShown animator fades it in.
        snackbarView.setAlpha(0);
        if (snackbarView instanceof ViewGroup) {
            View snackbarContentLayout = ((ViewGroup) snackbarView).getChildAt(0);
            if (snackbarContentLayout != null && snackbarContentLayout instanceof SnackbarContentLayout) {
                // SnackbarContentLayout and snackbar_text come from the design support library; if
                // either lookup fails, the text keeps its default padding.
                TextView messageView = (TextView) ((SnackbarContentLayout) snackbarContentLayout).findViewById(android.support.design.R.id.snackbar_text);
                if (messageView != null) {
                    //去掉内边距
                    messageView.setPadding(0, 0, 0, 0);
                    //文字垂直居中
                    messageView.setGravity(Gravity.CENTER_VERTICAL);
                }
            }
        }
        snackbar.show();
        //然后重新渐变出现SnackBar
        snackbarView.setTranslationY(0);
        snackbar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                // After dismissal, the view is moved down by its own height and made opaque again.
                snackbarView.setTranslationY(snackbarView.getHeight());
                snackbarView.setAlpha(1.0F);
                super.onDismissed(snackbar, event);
            }

            @Override
            public void onShown(Snackbar snackbar1) {
                ValueAnimator valueAnimator = new ValueAnimator();
                // The value 0→1 drives both alpha and scale. Example: at 0.5, alpha is 0.5 and
                // scale is 0.9 + 0.05 = 0.95.
                valueAnimator.setFloatValues(0, 1f);
                valueAnimator.setInterpolator(interpolator);
                valueAnimator.setDuration(120);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float fraction = (float) animation.getAnimatedValue();
                        snackbarView.setAlpha(fraction);
                        snackbarView.setScaleX(0.9f + 0.1f * fraction);
                        snackbarView.setScaleY(0.9f + 0.1f * fraction);
                    }
                });
                valueAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Created when the fade-in starts, so the 1350 ms delay counts from that
                        // moment: the fade-out runs from 1350 ms to 1500 ms.
                        ValueAnimator valueAnimator1 = new ValueAnimator();
                        valueAnimator1.setFloatValues(1, 0);
                        valueAnimator1.setInterpolator(new AccelerateInterpolator());
                        valueAnimator1.setDuration(150);
                        valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                            @Override
                            public void onAnimationUpdate(ValueAnimator animation) {
                                // Translation is reset every frame, so the view stays in place
                                // while it fades.
                                snackbarView.setTranslationY(0);
                                float fraction = (float) animation.getAnimatedValue();
                                snackbarView.setAlpha(fraction);
                                // The value 1→0 shrinks the scale from 1.0 to 0.97 as alpha goes
                                // to 0.
                                snackbarView.setScaleX(0.97f + 0.03f * fraction);
                                snackbarView.setScaleY(0.97f + 0.03f * fraction);
                            }
                        });
                        valueAnimator1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Left at alpha 0 afterwards, so the view stays invisible until
                                // the snackbar's own short duration dismisses it.
                                snackbarView.setAlpha(0);
                            }
                        });
                        valueAnimator1.setStartDelay(1350);
                        valueAnimator1.start();
                    }
                });
                valueAnimator.start();
                super.onShown(snackbar1);
            }
        });
    }
}
