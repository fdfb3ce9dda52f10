/*
 * Stores a fixed coordinate pair and reports it as bounds of zero size.
 */
package com.daltevex.geo.map;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;

/**
 * Immutable point; its bounds have zero size.
 */
public class SimplePoint implements Point, Serializable {

    private static final long serialVersionUID = 1L;

    private final double x;
    private final double y;

    public SimplePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    /**
     * A new rectangle is made on each call, so a caller that changes it leaves the point
     * untouched.
     */
    public Rectangle2D getBounds() {
        return new Rectangle2D.Double(x, y, 0, 0);
    }
}
