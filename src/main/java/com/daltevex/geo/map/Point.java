package com.daltevex.geo.map;

/**
 * A point of a polygon, or a geometry of its own in a point layer.
 */
public interface Point extends Geometry {

    double getX();

    double getY();
}
