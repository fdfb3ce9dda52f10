/*
 * Paints a MapView by drawing each layer of its model in order, using the renderer registered for
 * that layer or else the view's shared polygon renderer, together with the view's rendering hints
 * and axes. Painting only happens when the model has bounds; otherwise a message goes to standard
 * error.
 */
package com.daltevex.geo.map.plaf;

import com.daltevex.geo.map.LayerModel;
import com.daltevex.geo.map.MapView;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.plaf.PanelUI;

public class BasicMapUI extends PanelUI {
    public void paint(Graphics graphics, JComponent component) {
        super.paint(graphics, component);

        MapView map = (MapView) component;
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHints(map.getRenderingHintsModel().getRenderingHints());

        if (map.getModel().getBounds() != null) {
            g.setColor(Color.black);

            // The layer loop runs while holding the view's mutex, so other code synchronizing on
            // the same object cannot run its block during painting.
            synchronized (map.getMutex()) {
                for (LayerModel layer : map.getModel().getLayers()) {
                    MapView.PolygonRenderer renderer;
                    // A layer missing from the renderer map falls back to the shared polygon
                    // renderer.
                    if (map.getRenderers().containsKey(layer)) {
                        renderer = map.getRenderers().get(layer);
                    } else {
                        renderer = map.getPolygonRenderer();
                    }
                    renderer.paint(g, map.getXCoordinateAxis(), map.getYCoordinateAxis(), layer);
                }
            }
        } else {
            System.err.println("Empty map " + map.getModel());
        }
    }


}
