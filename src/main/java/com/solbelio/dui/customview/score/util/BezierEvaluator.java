/*
 * Computes points along a cubic Bézier curve for Android animators. The animator's start and end
 * values are the curve's ends, and the two points given to the constructor are fixed control
 * points.
 */
package com.solbelio.dui.customview.score.util;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator<PointF> {
    private PointF pointF1;
    private PointF pointF2;

    public BezierEvaluator(PointF pointF1, PointF pointF2) {
        this.pointF1 = pointF1;
        this.pointF2 = pointF2;
    }

    @Override
    public PointF evaluate(float time, PointF startValue, PointF endValue) {

        PointF pointF = new PointF();
        // If either end is null, a new point at (0, 0) is returned.
        if (startValue == null || endValue == null)
            return pointF;

        // Uses Bernstein weights. At time 0.5 they are 0.125, 0.375, 0.375 and 0.125, so x values
        // 0, 0, 100 and 100 give 37.5 + 12.5 = 50.
        pointF.x = startValue.x * (1 - time) * (1 - time) * (1 - time)
                + 3 * pointF1.x * time * (1 - time) * (1 - time)
                + 3 * pointF2.x * time * time * (1 - time)
                + endValue.x * time * time * time;

        pointF.y = startValue.y * (1 - time) * (1 - time) * (1 - time)
                + 3 * pointF1.y * time * (1 - time) * (1 - time)
                + 3 * pointF2.y * time * time * (1 - time)
                + endValue.y * time * time * time;
        return pointF;
    }
}
