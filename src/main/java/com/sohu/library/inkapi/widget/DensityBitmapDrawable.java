/*
 * On API 24 (N) and below, draws the bitmap scaled by the ratio of the density given to
 * setTargetDensity to the bitmap's own density. On later versions, drawing is left to
 * BitmapDrawable unchanged. setTargetDensity records the value that draw reads later.
 */
package com.sohu.library.inkapi.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import java.io.InputStream;

/**
 * SDK 24 及以下按目标密度与位图密度的比例缩放绘制
 *
 */
public class DensityBitmapDrawable extends BitmapDrawable {

    /**
     * Evaluated once per instance, when the field is initialized.
     */
    private boolean needsDensityFix = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N;
    private int targetDensity;

    public DensityBitmapDrawable(Resources res, String filepath) {
        super(res, filepath);
    }

    public DensityBitmapDrawable(Resources res, InputStream is) {
        super(res, is);
    }

    @Override
    public void setTargetDensity(int density) {
        super.setTargetDensity(density);
        // A zero density is stored as 160, so draw scales against 160 rather than producing a zero
        // scale.
        targetDensity = density == 0 ? 160 : density;
    }

    @Override
    public void draw(Canvas canvas) {
        if (!needsDensityFix) {
            super.draw(canvas);
            return;
        }
        if (getBitmap() == null) {
            return;
        }
        int origin = getBitmap().getDensity();
        int target = targetDensity;

        // An origin of 0 (unknown bitmap density) or equal densities draws unscaled. Example:
        // bitmap density 240 with target 480 gives sx = 480/240 = 2.0.
        boolean fixNeeded = origin != 0 && origin != target;
        if (fixNeeded) {
            // The save here and the restore after drawing bracket the scale, so it does not leak
            // into later drawing on the same canvas.
            canvas.save();
            float sx = (float) target / (float) origin;
            canvas.scale(sx, sx);
        }

        super.draw(canvas);

        if (fixNeeded) {
            canvas.restore();
        }
    }
}
