/*
 * Creates a short Snackbar on the current activity's content view and styles its background,
 * margins and corners through chained setters. The snackbar is held in a static weak reference
 * shared by all instances. So getSnackbar and every setter act on the most recently made snackbar,
 * and each make hides the previous one's view. Once that reference is cleared, the setters do
 * nothing and getSnackbar returns null.
 */
package com.sohu.library.inkapi.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.ViewGroup;

import com.sohu.library.inkapi.AppComponents;

import java.lang.ref.WeakReference;

public class SnackbarBuilder {
    /**
     * Static and overwritten by every constructor call; it is weak, so it does not keep a
     * dismissed snackbar alive.
     */
    private static WeakReference<Snackbar> currentSnackbar;

    /**
     * Throwing here leaves make as the only way to get an instance.
     */
    private SnackbarBuilder() {
        throw new RuntimeException("禁止无参创建实例");
    }


    private SnackbarBuilder(WeakReference<Snackbar> builder) {
        currentSnackbar = builder;
    }

    public Snackbar getSnackbar() {
        if (currentSnackbar == null || currentSnackbar.get() == null) {
            return null;
        }
        return currentSnackbar.get();
    }

    /**
     * An Activity context is used directly. Any other context's application must be an
     * AppComponents, or the cast throws. Returns null when no content view is found, so callers
     * must check before chaining.
     */
    public static SnackbarBuilder make(Context context, String msg) {
        View view = null;
        if (context instanceof Activity) {
            view = ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        } else {
            Activity activity = ((AppComponents) context.getApplicationContext()).getCurrentActivity();
            if (activity != null) {
                view = activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
        }
        if (view == null) {
            return null;
        }

        // The old view is only hidden (GONE), not dismissed.
        if (currentSnackbar != null && currentSnackbar.get() != null) {
            //将上个弹提隐掉，以保证只有一个SnackBar在显示
            currentSnackbar.get().getView().setVisibility(View.GONE);
        }
        // 0xFF323232 is an opaque dark gray, applied as the default background.
        return new SnackbarBuilder(new WeakReference<>(Snackbar.make(view, msg, Snackbar.LENGTH_SHORT))).setBackgroundColor2(0xFF323232);
    }

    /**
     * 设置 Snackbar 布局的背景颜色
     *
     * @param backgroundColor 背景颜色
     */
    public SnackbarBuilder setBackgroundColor2(int backgroundColor) {
        if (getSnackbar() != null) {
            getSnackbar().getView().setBackgroundColor(backgroundColor);
        }
        return this;
    }

    /**
     * 为 Snackbar 布局设置 margin 值
     *
     * @param left   左边距
     * @param top    上边距
     * @param right  右边距
     * @param bottom 底边距
     */
    public SnackbarBuilder setMargins2(int left, int top, int right, int bottom) {
        if (getSnackbar() != null) {
            // The cast requires the snackbar view's layout params to be MarginLayoutParams.
            ViewGroup.LayoutParams layoutParams = getSnackbar().getView().getLayoutParams();
            ((ViewGroup.MarginLayoutParams) layoutParams).setMargins(left, top, right, bottom);
            getSnackbar().getView().setLayoutParams(layoutParams);
        }
        return this;
    }

    /**
     * An existing GradientDrawable is returned as is, so it is changed in place. A ColorDrawable
     * becomes a new GradientDrawable with the same color. Any other background gives null.
     */
    private GradientDrawable toGradientDrawable(Drawable background) {
        GradientDrawable gradientDrawable = null;
        if (background instanceof GradientDrawable) {
            gradientDrawable = (GradientDrawable) background;
        } else if (background instanceof ColorDrawable) {
            final int color = ((ColorDrawable) background).getColor();
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(color);
        }
        return gradientDrawable;
    }

    /**
     * 为 Snackbar 设置圆角
     *
     * @param cornerRadius 圆角的大小
     */
    public SnackbarBuilder setCornerRadius(float cornerRadius) {
        if (getSnackbar() != null) {
            GradientDrawable gradientDrawable = toGradientDrawable(getSnackbar().getView().getBackground());
            if (gradientDrawable != null) {
                //非正值时默认为12
                gradientDrawable.setCornerRadius(cornerRadius <= 0 ? 12 : cornerRadius);
            } else {
                // A background that cannot be converted is left untouched, with square corners.
                return this;
            }
            // Setting it back is what replaces a converted ColorDrawable; for a GradientDrawable,
            // it reassigns the same object.
            getSnackbar().getView().setBackgroundDrawable(gradientDrawable);
        }
        return this;
    }
}
