/*
 * A dialog whose dismiss closes it at once through dismissDirect, and which ends the animator set
 * held in animatorSet when its window detaches.
 */
package com.sohu.library.inkapi.widget;

import android.animation.AnimatorSet;
import android.app.Dialog;
import android.content.Context;

public class AnimatorDialog extends Dialog {

    public AnimatorDialog(Context context, int theme) {
        super(context, theme);

    }

    AnimatorSet animatorSet;

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        dismissDirect();
    }

    public void dismissDirect() {
        super.dismiss();
    }

    @Override
    public void onDetachedFromWindow() {
        // Ending the set before detaching keeps its animations from running on after the window is
        // gone.
        if (animatorSet != null) {
            animatorSet.end();
        }
        super.onDetachedFromWindow();
    }
}
