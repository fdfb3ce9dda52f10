package com.daltevex.geo.map;

import com.daltevex.data.DataModel;

import java.awt.geom.Rectangle2D;

/**
 * One layer of a map: its geometries, and a data model whose row i describes geometry i.
 */
public interface LayerModel<G extends Geometry> {

    String getName();

    /**
     * Null while the layer has no geometry.
     */
    Rectangle2D getBounds();

    Iterable<G> getGeometries();

    G getGeometry(int geometryIndex);

    int getGeometryCount();

    DataModel getDataModel();
}
