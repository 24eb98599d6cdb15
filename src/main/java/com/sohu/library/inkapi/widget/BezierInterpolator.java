/*
 * Maps an animation fraction through a cubic Bezier easing curve anchored at (0,0) and (1,1), with
 * startPoint and endPoint as the two control points. getInterpolation first inverts the x
 * polynomial by Newton iteration to find the curve parameter for the fraction, then evaluates the
 * y polynomial at it. The coefficient fields are scratch state rewritten on every sample.
 */
package com.sohu.library.inkapi.widget;

import android.graphics.PointF;
import android.view.animation.Interpolator;

public class BezierInterpolator implements Interpolator {
    protected PointF startPoint;
    protected PointF endPoint;
    protected PointF cubicCoeff = new PointF();
    protected PointF quadCoeff = new PointF();
    protected PointF linearCoeff = new PointF();

    /**
     * Only x is range-checked, so a y outside [0,1] is accepted and lets the output overshoot or
     * undershoot.
     */
    public BezierInterpolator(PointF startPoint, PointF endPoint) throws IllegalArgumentException {
        if (startPoint.x < 0 || startPoint.x > 1) {
            throw new IllegalArgumentException("startX value must be in the range [0, 1]");
        }

        if (endPoint.x < 0 || endPoint.x > 1) {
            throw new IllegalArgumentException("endX value must be in the range [0, 1]");
        }

        this.startPoint = startPoint;
        this.endPoint = endPoint;
    }

    public BezierInterpolator(float startX, float startY, float endX, float endY) {
        this(new PointF(startX, startY), new PointF(endX, endY));
    }

    public BezierInterpolator(double startX, double startY, double endX, double endY) {
        this((float) startX, (float) startY, (float) endX, (float) endY);
    }

    @Override
    public float getInterpolation(float t) {
        float y = solveForT(t);
        return sampleCurveY(y);
    }
    
    protected float sampleCurveY(float t) {
        // Power form of the Bezier y: with startPoint.y 0.1 and endPoint.y 1, linear is 0.3, quad
        // 2.4 and cubic -1.7, so t=1 gives 0.3+2.4-1.7=1.
        linearCoeff.y = 3 * startPoint.y;
        quadCoeff.y = 3 * (endPoint.y - startPoint.y) - linearCoeff.y;
        cubicCoeff.y = 1 - linearCoeff.y - quadCoeff.y;
        return t * (linearCoeff.y + t * (quadCoeff.y + t * cubicCoeff.y));
    }

    protected float solveForT(float fraction) {
        double epsilon = 0.001;
        int numIteraion = 14;
        float t = fraction;
        // Newton steps start from the guess t = fraction, at most 13 of them, stopping once x(t)
        // is within 0.001 of the fraction.
        for (int i = 1; i < numIteraion; i++) {
            float x = sampleCurveX(t);
            float err = x - fraction;
            if (Math.abs(err) < epsilon) {
                break;
            } else {
                float d = derivativeX(t);
                t -= err / d;
            }
        }
        return t;
    }
    
    /**
     * Slope dx/dt; it reads the x coefficients that sampleCurveX has just stored, so it is only
     * valid after that call.
     */
    private float derivativeX(float t) {
        return linearCoeff.x + t * (2 * quadCoeff.x + 3 * cubicCoeff.x * t);
    }
    
    private float sampleCurveX(float t) {
        linearCoeff.x = 3 * startPoint.x;
        quadCoeff.x = 3 * (endPoint.x - startPoint.x) - linearCoeff.x;
        cubicCoeff.x = 1 - linearCoeff.x - quadCoeff.x;
        return t * (linearCoeff.x + t * (quadCoeff.x + t * cubicCoeff.x));
    }
}
