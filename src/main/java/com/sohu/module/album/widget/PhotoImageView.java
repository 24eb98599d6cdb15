/*
 * Subclass of CommonImageView that adds no behaviour; it only passes the two XML inflation
 * constructors to the superclass.
 */
package com.sohu.module.album.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.sohu.library.common.imageloader.CommonImageView;

public class PhotoImageView extends CommonImageView {


    public PhotoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
