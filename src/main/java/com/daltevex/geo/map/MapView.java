package com.daltevex.geo.map;

import com.daltevex.geo.map.plaf.BasicMapUI;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel showing every layer of a map model through two coordinate axes. Its look is BasicMapUI,
 * which paints each layer with the layer's own renderer or the view's shared one.
 */
public abstract class MapView extends JPanel {

    /**
     * Paints a whole layer through the view's axes.
     */
    public interface PolygonRenderer {

        Color getColor(Geometry geometry, int row, LayerModel layer);

        void paint(Graphics2D graphics2D, CoordinateAxisModel xAxis, CoordinateAxisModel yAxis,
                   LayerModel<Geometry> layer);
    }

    @Override
    public void updateUI() {
        // The look and feel has no UI for this panel, so the map UI is installed here.
        setUI(new BasicMapUI());
    }

    public abstract MapModel getModel();

    public abstract RenderingHintsModel getRenderingHintsModel();

    public abstract CoordinateAxisModel getXCoordinateAxis();

    public abstract CoordinateAxisModel getYCoordinateAxis();

    public abstract PolygonRenderer getPolygonRenderer();

    public abstract void setPolygonRenderer(LayerModel layer, PolygonRenderer polygonRenderer);

    public abstract Map<LayerModel, PolygonRenderer> getRenderers();

    public abstract Object getMutex();

    public abstract void setZoomFocus(int screenX, int screenY);
}
