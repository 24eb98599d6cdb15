/*
 * Eases animation progress with a curve built from exponentials, scaled so that an input of 1 maps
 * to 1.
 */
package com.sohu.module.editor.ui.main.drag;

import android.view.animation.Interpolator;

public class SmoothInterpolator implements Interpolator {
    private final static float offset;

    private final static float scale;

    static {
        // easeCurve(1) falls just short of 1, so the curve is scaled up to reach it. offset is
        // whatever small rounding error is left after scaling.
        scale = 1.0f / easeCurve(1.0F);
        offset = 1.0f - scale * easeCurve(1.0F);
    }

    private static float easeCurve(float delta) {
        delta *= 8.0f;
        if (delta < 1.0f) {
            return delta - (1.0f - (float) Math.exp(-delta));
        } else {
            final float i = (1.0f - (float) Math.exp(1.0f - delta)) * 0.63212055F;
            return 0.36787945F + i;
        }
    }

    @Override
    public float getInterpolation(float input) {
        // Inputs above 1 are clamped to 1, while inputs below 0 are passed through unclamped.
        if (input > 1.0f) {
            input = 1.0f;
        }
        final float i = scale * easeCurve(input);
        if (i > 0.0F) {
            return i + offset;
        }
        return i;
    }
}
