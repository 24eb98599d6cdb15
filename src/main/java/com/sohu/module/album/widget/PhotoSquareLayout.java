/*
 * Relative layout that measures itself as a square: the width spec is passed in place of the
 * height spec, so the height follows the width.
 */
package com.sohu.module.album.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PhotoSquareLayout extends RelativeLayout {

    public PhotoSquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);// 将高度设置为宽度，即可得到正方形
    }
}
