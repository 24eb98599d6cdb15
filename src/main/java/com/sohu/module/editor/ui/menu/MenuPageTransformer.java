/*
 * Fades menu pages by their offset from the center during both swipes and animated tab changes; at
 * position 0.4 the alpha is 1 - 0.6 = 0.4.
 */
package com.sohu.module.editor.ui.menu;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Info:
 *
 * <p>
 * ViewPager页面切换动画，
 * 只是实现了Alpha切换，点击和滑动都有动画。
 */
public class MenuPageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {//可见范围之外的view的alpha设为1
            page.setAlpha(1f);
        } else {
            page.setAlpha(1 - Math.abs(1.5f * position));//离中心越远越透明
        }
    }
}
