/*
 * Holds map layers in insertion order and reports the rectangle that encloses all of their bounds.
 */
package com.daltevex.geo.map;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SimpleMapModel implements MapModel, Serializable {
    private final List<LayerModel> layers = new ArrayList<LayerModel>();

    public Rectangle2D getBounds() {
        // Returns null when there are no layers; every layer must report non-null bounds. The
        // first rectangle is cloned so the result is never a layer's own object, and createUnion
        // returns a new one for each further layer.
        Rectangle2D bounds = null;
        for (LayerModel l : getLayers()) {
            if (bounds == null) {
                bounds = (Rectangle2D) l.getBounds().clone();
            } else {
                bounds = bounds.createUnion(l.getBounds());
            }
        }
        return bounds;
    }

    public Iterable<LayerModel> getLayers() {
        return layers;
    }

    public void addLayer(LayerModel layer) {
        layers.add(layer);
    }

    public LayerModel getLayer(int layerIndex) {
        return layers.get(layerIndex);
    }

    public int getLayerCount() {
        return layers.size();
    }
}
