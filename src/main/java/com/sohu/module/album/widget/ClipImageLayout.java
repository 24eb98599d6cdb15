/*
 * Crop container that stacks a ClipZoomImageView under a ClipImageBorderView, both filling the
 * layout. It hands both children the same horizontal padding and width/height scale, so the
 * visible frame lines up with the area that clip() cuts out. Images go to the zoom view, and
 * getClippedBitmap asks it for the result.
 */
package com.sohu.module.album.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.sohu.module.album.R;

public class ClipImageLayout extends RelativeLayout {

    private ClipZoomImageView zoomImageView;
    private ClipImageBorderView borderView;

    private int horizontalPadding = 0;

    private float widthHeightScale;

    /**
     * The scale attribute defaults to 1 when absent. The border view is added second, so it draws
     * on top of the image.
     */
    public ClipImageLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.m_album_ClipImageLayout);
        widthHeightScale = ta.getFloat(R.styleable.m_album_ClipImageLayout_m_album_borderWidthHeightScale, 1);
        zoomImageView = new ClipZoomImageView(context);
        borderView = new ClipImageBorderView(context, widthHeightScale);

        RelativeLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(zoomImageView, lp);
        this.addView(borderView, lp);

        // This is the default padding
        horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                horizontalPadding, getResources().getDisplayMetrics());
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
        zoomImageView.setWidthHeightScale(widthHeightScale);
    }

    /**
     * Passes the scale to both children and redraws them, so the frame and the crop area change
     * together.
     */
    public void setWidthHeightScale(float widthHeightScale) {
        this.widthHeightScale = widthHeightScale;
        zoomImageView.setWidthHeightScale(widthHeightScale);
        borderView.setWidthHeightScale(widthHeightScale);
        borderView.invalidate();
        this.invalidate();
    }

    public void setImageDrawable(Drawable drawable) {
        zoomImageView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bm) {
        zoomImageView.setImageBitmap(bm);
    }

    /**
     * Stores the value only; neither child receives it, unlike the padding set in the constructor.
     */
    public void setHorizontalPadding(int mHorizontalPadding) {
        this.horizontalPadding = mHorizontalPadding;
    }

    /**
     * 裁切图片
     */
    public Bitmap getClippedBitmap() {
        return zoomImageView.clip();
    }
}
