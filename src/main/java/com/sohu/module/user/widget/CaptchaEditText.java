/*
 * Draws six bars, each 2dp tall, under an ordinary EditText's text, one bar per captcha position,
 * and colours a bar darker once a character fills that position. Every constructor calls init,
 * which converts the sizes from dp to pixels once. draw reads those sizes on each frame, after the
 * normal text has been painted.
 */
package com.sohu.module.user.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.EditText;

import com.sohu.library.common.util.DensityUtils;

/**
 * 验证码输入框：在原生EditText上为6位中的每一位绘制一条底线，已输入的位置颜色更深。
 */
@SuppressLint("AppCompatCustomView")
public class CaptchaEditText extends EditText {
    /**
     * Shared fill paint whose colour draw sets again for each bar, so its colour only holds inside
     * one loop pass.
     */
    private Paint paint = new Paint();

    private int emptyColor = Color.parseColor("#eeeeee");
    private int filledColor = Color.parseColor("#999999");

    private int barHeight;
    private int boxWidth;
    private int boxSpacing;

    public CaptchaEditText(Context context) {
        super(context);
        init();
    }

    public CaptchaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CaptchaEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);

        barHeight = DensityUtils.dpToPx(getContext(), 2.0f);
        boxWidth = DensityUtils.dpToPx(getContext(), 28.0f);
        boxSpacing = DensityUtils.dpToPx(getContext(), 9.0f);
        postInvalidate();
    }

    @SuppressLint("NewApi")
    @Override
    public void draw(Canvas canvas) {
        TextPaint tp = getPaint();
        if (tp != null) {
            // Set before super.draw so that the text itself is painted with the wider spacing.
            tp.setLetterSpacing(1.1f);
        }
        super.draw(canvas);
        // Bar i is filled when i is below the text length. With 2 characters, bars 0 and 1 are
        // dark and bars 2 to 5 are light. Text longer than six characters still draws only six
        // bars.
        int inputTextLength = getText().length();

        for (int i = 0; i < 6; i++) {
            if (i < inputTextLength) {
                paint.setColor(filledColor);
            } else {
                paint.setColor(emptyColor);
            }
            // Bars run left to right from the left padding at a pitch of width plus spacing, which
            // is 37dp. For example, bar 2 spans paddingLeft+74dp to paddingLeft+102dp. Each bar
            // sits on the canvas's bottom edge and is barHeight thick.
            canvas.drawRect(
                    getPaddingLeft() + (boxSpacing + boxWidth) * i,
                    canvas.getHeight() - barHeight,
                    getPaddingLeft() + (boxSpacing + boxWidth) * i + boxWidth,
                    canvas.getHeight(),
                    paint
            );
        }
    }
}
