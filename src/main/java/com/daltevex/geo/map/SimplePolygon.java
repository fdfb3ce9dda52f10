/*
 * Represents a polygon as an ordered list of points, with lazily computed bounds, outline path and
 * signed area that addPoint invalidates. Containment uses an even-odd crossing test on the raw
 * coordinates. Serialization writes a marker int, the point count and each coordinate as a float.
 */
package com.daltevex.geo.map;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.List;

public class SimplePolygon implements Polygon, Externalizable {

    private static final long serialVersionUID = 7680818795446624154L;

    private List<Point> points;
    private Rectangle2D bounds = null;
    private GeneralPath path = null;
    private Double area = null;

    public SimplePolygon() {
        points = new ArrayList<Point>();
    }

    /**
     * Copies the elements into a new list, so later changes to the caller's list leave this
     * polygon unchanged; the array constructor does the same.
     */
    public SimplePolygon(List<Point> points) {
        this.points = new ArrayList<Point>(points.size());
        for (Point p : points) {
            this.points.add(p);
        }
    }

    public SimplePolygon(Point[] points) {
        this.points = new ArrayList<Point>(points.length);
        for (int i = 0; i < points.length; i++) {
            this.points.add(points[i]);
        }
    }

    public void addPoint(Point point) {
        points.add(point);

        // All three caches depend on every point, so each is dropped here and rebuilt on next use.
        bounds = null;
        path = null;
        area = null;
    }

    public Iterable<Point> getPoints() {
        return points;
    }

    public Point getPoint(int pointIndex) {
        return points.get(pointIndex);
    }

    public int getPointCount() {
        return points.size();
    }

    public Rectangle2D getBounds() {
        // Starts a zero-size rectangle at the first point and grows it to each later one; with no
        // points it stays null.
        if (bounds == null) {
            for (Point point : points) {
                if (bounds == null) {
                    bounds = new Rectangle2D.Double(point.getX(), point.getY(), 0, 0);
                } else {
                    bounds.add(point.getX(), point.getY());
                }
            }
        }
        return bounds;
    }

    public Shape getShape() {
        // Needs at least one point; closePath joins the last point back to the first.
        if (path == null) {
            path = new GeneralPath();

            path.moveTo((float) points.get(0).getX(), (float) points.get(0).getY());
            for (int i = 1; i < points.size(); i++) {
                Point p = points.get(i);
                path.lineTo((float) p.getX(), (float) p.getY());
            }
            path.closePath();
        }
        return path;
    }

    /**
     * Sums the trapezoid under each edge, the closing edge included, so the sign follows vertex
     * order. The square (0,0),(1,0),(1,1),(0,1) gives -1, and (0,0),(0,1),(1,1),(1,0) gives 1. At
     * least one point is required.
     */
    public double getArea() {
        if (area == null) {
            // This local shadows the cache field, which is set only once the full sum is known.
            double area = 0;
            for (int i = 0; i < points.size() - 1; i++) {
                area -= 0.5 * (points.get(i).getX() + points.get(i + 1).getX()) *
                        (points.get(i + 1).getY() - points.get(i).getY());
            }
            area -= 0.5 * (points.get(points.size() - 1).getX() + points.get(0).getX()) *
                    (points.get(0).getY() - points.get(points.size() - 1).getY());
            this.area = area;
        }
        return area;
    }

    /**
     * Casts a ray from (x, y) toward increasing x, flips odd at each edge it crosses and returns
     * true for an odd count. Edges use a half-open y range, so a vertex at the ray's height counts
     * once, and horizontal edges, which would divide by zero, never pass. Example: for the unit
     * square and (0.5, 0.5), only the edge at x = 1 is crossed, so the result is true.
     */
    public boolean isCrossing(double x, double y) {
        boolean odd = false;
        for (int i = 0, j = points.size() - 1; i < points.size(); j = i++) {
            if (((points.get(i).getY() <= y && y < points.get(j).getY()) ||
                    (points.get(j).getY() <= y && y < points.get(i).getY())) &&
                    (x < (points.get(j).getX() - points.get(i).getX()) *
                            (y - points.get(i).getY()) /
                            (points.get(j).getY() - points.get(i).getY()) +
                            points.get(i).getX())) {
                odd = !odd;
            }
        }
        return odd;
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(10000);

        out.writeInt(points.size());
        for (Point p : points) {
            // Coordinates are narrowed to float, so a round trip keeps only float precision.
            out.writeFloat((float)p.getX());
            out.writeFloat((float)p.getY());
        }
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        int magic = in.readInt();
        // Any other marker reads nothing further and leaves the point list as the constructor left
        // it.
        if (magic == 10000) {
            int pointCount = in.readInt();
            points = new ArrayList<Point> (pointCount);
            for (int i = 0; i < pointCount; i++) {
                // Java evaluates arguments left to right, so x is read before y, matching the
                // write order; addPoint also clears the caches.
                addPoint(new SimplePoint(in.readFloat(), in.readFloat()));
            }
        }

    }
}
