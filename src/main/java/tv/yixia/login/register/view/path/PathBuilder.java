/*
 * Records path commands, in call order, as a list of PathPoint entries that PathEvaluator later
 * steps through.
 */
package tv.yixia.login.register.view.path;

import java.util.ArrayList;
import java.util.Collection;

public class PathBuilder {

    private ArrayList<PathPoint> points = new ArrayList<PathPoint>();

    public void moveTo(float x, float y) {
        points.add(PathPoint.createPoint(x, y, PathPoint.MOVE));
    }

    /**
     * The arguments are passed so that the control point lands in x/y and the end point in
     * controlX1/controlY1, which is the layout PathEvaluator reads for QUAD.
     */
    public void quadTo(float cx0, float cy0, float x, float y) {
        points.add(PathPoint.createQuad(cx0, cy0, x, y, PathPoint.QUAD));
    }

    /**
     * Returns the backing list itself, so changes made through it also change this builder.
     */
    public Collection<PathPoint> getPoints() {
        return points;
    }
}
