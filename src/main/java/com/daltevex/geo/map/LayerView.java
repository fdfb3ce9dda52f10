package com.daltevex.geo.map;

import java.awt.Color;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Component showing one layer, each polygon painted by a polygon renderer.
 */
public abstract class LayerView extends JComponent {

    /**
     * Paints one polygon; getColor is also asked by the PostScript export, where null leaves the
     * polygon out.
     */
    public interface PolygonRenderer {

        Color getColor(Polygon geometry, int geometryIndex, LayerModel layerModel);

        void paint(Graphics2D g, Polygon geometry, int geometryIndex, LayerModel layerModel);
    }

    public abstract LayerModel getLayerModel();

    public abstract PolygonRenderer getPolygonRenderer();

    public abstract void setPolygonRenderer(PolygonRenderer polygonRenderer);
}
