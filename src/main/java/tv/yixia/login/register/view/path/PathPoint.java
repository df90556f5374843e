/*
 * Holds one path segment for PathEvaluator: a type code plus up to three coordinate pairs whose
 * roles depend on that type.
 */
package tv.yixia.login.register.view.path;

public class PathPoint {
    final static int MOVE = 0;// 静止

    final static int LINE = 1;// 直线

    final static int QUAD = 2;// 每条线段有3个定义点、2个位于端点、1个位于中心，二次曲线

    final static int CUBIC = 3;// 每条线段有4个定义点、2个位于端点、2个位于中心，三次曲线

    /**
     * For CUBIC points these hold the end point, while x/y and controlX1/Y1 hold the two control
     * points.
     */
    float controlX2;
    float controlY2;
    float controlX1;
    float controlY1;
    public float x;
    public float y;
    int type;

    /**
     * Despite the parameter names, PathBuilder.quadTo passes the control point as x/y and the end
     * point as cx/cy; the type is stored as given.
     */
    public static PathPoint createQuad(float x, float y, float cx, float cy, int type) {
        return new PathPoint(x, y, cx, cy, type);
    }

    public static PathPoint createPoint(float x, float y, int type) {
        return new PathPoint(x, y, type);
    }

    private PathPoint(float x, float y, int type) {
        this.x = x;
        this.y = y;
        this.type = type;
    }

    public PathPoint(float x, float y, float cx0, float cy0, int type) {
        this.x = x;
        this.y = y;
        this.controlX1 = cx0;
        this.controlY1 = cy0;
        this.type = type;
    }

    /**
     * Used for evaluator results; type stays 0, equal to MOVE.
     */
    public PathPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
