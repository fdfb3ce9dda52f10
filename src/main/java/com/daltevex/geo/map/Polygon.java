package com.daltevex.geo.map;

import java.awt.Shape;

/**
 * A closed ring of points (or an open line read from a shapefile), drawn through its shape.
 */
public interface Polygon extends Geometry {

    Point getPoint(int pointIndex);

    int getPointCount();

    Shape getShape();
}
