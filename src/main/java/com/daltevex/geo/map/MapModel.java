package com.daltevex.geo.map;

import java.awt.geom.Rectangle2D;

/**
 * Layers drawn over each other in one map.
 */
public interface MapModel {

    Rectangle2D getBounds();

    Iterable<LayerModel> getLayers();
}
