/*
 * Computes animated positions along a path of PathPoint segments for an Android property animator.
 * Each call takes the previous point as the start and the segment's point as the end, and it picks
 * the formula from the end point's type. Which field of the start point is treated as its position
 * depends on the branch and on the start point's type.
 */
package tv.yixia.login.register.view.path;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator {
    /**
     * @param fraction   The fraction from the starting to the ending values
     * @param startValue The start value; should be of type <code>PathPoint</code>
     * @param endValue   The end value; should be of type <code>PathPoint</code>
     * @return The point on the segment ending at <code>endValue</code> for the given
     * <code>fraction</code>.
     */
    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // These casts throw ClassCastException if the animator was given values that are not
        // PathPoint.
        PathPoint start = (PathPoint) startValue;
        PathPoint end = (PathPoint) endValue;
        return interpolate(fraction, start, end);
    }

    /**
     * The result is a fresh PathPoint built with the two-argument constructor, so its type is the
     * default 0, the MOVE value, and its control fields are 0.
     */
    public PathPoint interpolate(float fraction, PathPoint start, PathPoint end) {
        float x;
        float y;
        if (end.type == PathPoint.LINE) {
            float sx, sy;
            // A LINE starts where the previous segment ended: at controlX1/Y1 after a QUAD, at
            // controlX2/Y2 after a CUBIC, and at x/y otherwise.
            sx = (start.type == PathPoint.QUAD ? start.controlX1 : start.x);
            sx = (start.type == PathPoint.CUBIC ? start.controlX2 : sx);
            sy = (start.type == PathPoint.QUAD ? start.controlY1 : start.y);
            sy = (start.type == PathPoint.CUBIC ? start.controlY2 : sy);
            // Linear interpolation; for example, start (0,0), end (10,20) and fraction 0.25 give
            // (2.5,5).
            x = (end.x - sx) * fraction + sx;
            y = (end.y - sy) * fraction + sy;
        } else if (end.type == PathPoint.CUBIC) {

            float sx = (start.type == PathPoint.QUAD ? start.controlX1 : start.x);
            float sy = (start.type == PathPoint.QUAD ? start.controlY1 : start.y);

            float inv = 1 - fraction;
            // Cubic Bezier that uses end.x/y and controlX1/Y1 as the two control points and
            // controlX2/Y2 as the end point.
            x = inv * inv * inv * sx + (3 * inv * inv * fraction * end.x) + (3 * inv * fraction * fraction * end.controlX1) + (fraction * fraction * fraction * end.controlX2);
            y = inv * inv * inv * sy + (3 * inv * inv * fraction * end.y) + (3 * inv * fraction * fraction * end.controlY1) + (fraction * fraction * fraction * end.controlY2);
        } else if (end.type == PathPoint.MOVE) {
            // A MOVE jumps straight to its point for every fraction.
            x = end.x;
            y = end.y;
        } else if (end.type == PathPoint.QUAD) {
            float sx = (start.type == PathPoint.CUBIC ? start.controlX2 : start.x);
            float sy = (start.type == PathPoint.CUBIC ? start.controlY2 : start.y);
            float inv = 1 - fraction;
            // Quadratic Bezier with end.x/y as the control point and controlX1/Y1 as the end
            // point; for example, from (0,0) with control (10,0), end (10,10) and fraction 0.5, x
            // = 0.25*0 + 0.5*10 + 0.25*10 = 7.5 and y = 2.5.
            x = inv * inv * sx + (2 * inv * fraction * end.x) + (fraction * fraction * end.controlX1);
            y = inv * inv * sy + (2 * inv * fraction * end.y) + (fraction * fraction * end.controlY1);

        } else {
            // Any other type code also jumps to the end point.
            x = end.x;
            y = end.y;
        }
        return new PathPoint(x, y);
    }
}
