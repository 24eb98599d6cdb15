/*
 * Fresco drawee view whose drawing can be switched off while it still measures and lays out as
 * usual. setOnlyMeasure sets the flag, and onDraw returns before the superclass draws while the
 * flag is true.
 */
package com.sohu.library.common.imageloader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 应用统一的图片控件 (Fresco)
 */
public class CommonImageView extends SimpleDraweeView {

    // 为 true 时只参与测量和布局，不绘制图片内容（生成长图时由调用方自己绘制清晰图）
    private boolean onlyMeasure;

    public CommonImageView(Context context) {
        super(context);
    }

    public CommonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnlyMeasure(boolean onlyMeasure) {
        this.onlyMeasure = onlyMeasure;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Returning here leaves the image content undrawn.
        if (onlyMeasure) {
            return;
        }
        super.onDraw(canvas);
    }
}
