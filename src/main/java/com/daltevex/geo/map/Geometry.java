package com.daltevex.geo.map;

import java.awt.geom.Rectangle2D;

/**
 * A shape of a map layer, in world coordinates.
 */
public interface Geometry {

    Rectangle2D getBounds();
}
