/*
 * Draws a pulsing seek-bar point by cycling through five inset copies of one layer drawable. The
 * constructor loads the copies. setBounds gives each copy a different inset. State, alpha and
 * colour-filter changes are forwarded to all five. Each draw call paints only the next copy in
 * turn, so repeated redraws step through sizes.
 */
package com.sohu.module.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.sohu.module.editor.R;

import java.util.ArrayList;

public class SeekPointDrawable extends Drawable {
    private Context context;
    private int offset;
    /**
     * Five separately loaded copies, so each can hold its own bounds.
     */
    private ArrayList<LayerDrawable> points;
    /**
     * Advances on every draw call, and the modulo turns it into the copy to paint.
     */
    private int drawIndex = 0;
    private int pointCount = 5;

    public SeekPointDrawable(Context context) {
        this.context = context;
        this.offset = 2;
        points = new ArrayList<>(pointCount);
        for (int index = 0; index < pointCount; index++) {
            LayerDrawable pointDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.m_editor_seekbar_point);
            points.add(pointDrawable);
        }
    }


    @Override
    public boolean setState(int[] stateSet) {
        for (int i = 0; i < pointCount; i++) {
            points.get(i).setState(stateSet);
        }
        return super.setState(stateSet);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        for (int i = 0; i < pointCount; i++) {
            // Copy i is inset by (5 - i) * 2 px on every side. For bounds 0,0,40,40, copy 0 gets
            // 10,10,30,30 and copy 4 gets 2,2,38,38.
            points.get(i).setBounds(left + (pointCount - i) * offset, top + (pointCount - i) * offset, right - (pointCount - i) * offset, bottom - (pointCount - i) * offset);
        }
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public int[] getState() {
        // setState pushes the same state into every copy, so the first copy stands in for all of
        // them.
        return points.get(0).getState();
    }

    @Override
    public void draw(Canvas canvas) {
        points.get(drawIndex++ % pointCount).draw(canvas);

    }

    @Override
    public void setAlpha(int alpha) {
        for (int i = 0; i < pointCount; i++) {
            points.get(i).setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        for (int i = 0; i < pointCount; i++) {
            points.get(i).setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return points.get(0).getOpacity();

    }

    @Override
    public int getIntrinsicHeight() {
        return 40;
    }

    @Override
    public int getIntrinsicWidth() {
        return 40;
    }

    @Override
    public boolean isStateful() {
        // Returning true makes the framework deliver state changes to setState, which forwards
        // them to the copies.
        return true;
    }
}
