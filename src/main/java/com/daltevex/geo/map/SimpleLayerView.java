/*
 * Paints a layer of polygons scaled uniformly to fit the component, centred along the axis with
 * spare room and flipped vertically. It can also map a screen point back to the index of the
 * polygon under it. worldToScreenTransform supplies the mapping for both painting and hit testing.
 * Each polygon is drawn by the current PolygonRenderer, with its position in the layer passed as
 * the row.
 */
package com.daltevex.geo.map;

import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

public class SimpleLayerView extends LayerView {

    private final LayerModel<? extends Polygon> layerModel;
    private final boolean enabled;

    private LayerView.PolygonRenderer polygonRenderer = new DefaultPolygonRenderer();

    private final RenderingHintsModel renderingHintsModel;

    public SimpleLayerView(
            LayerModel layerModel, RenderingHintsModel renderingHintsModel
    ) {
        this.enabled = true;
        this.layerModel = layerModel;
        this.renderingHintsModel = renderingHintsModel;
    }
 
    public LayerModel getLayerModel() {
        return layerModel;
    }

    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D graphics2D = (Graphics2D) g;
        Dimension size = getSize();

        // Hints are read from the shared model on every paint, so changes take effect at the next
        // repaint.
        graphics2D.setRenderingHints(renderingHintsModel.getRenderingHints());

        if (layerModel.getBounds() != null) {
            // getTransform returns a copy, so concatenating onto it keeps any transform already on
            // the graphics and applies the world mapping to coordinates before it.
            if (graphics2D.getTransform() != null) {
                AffineTransform transform = graphics2D.getTransform();
                transform.concatenate(worldToScreenTransform(layerModel, size));

                graphics2D.setTransform(transform);
            } else {
                graphics2D.setTransform(worldToScreenTransform(layerModel, size));
            }

            graphics2D.setColor(Color.black);

            // The counter gives each polygon its position in the layer as the row, the same index
            // getRow returns.
            int i = 0;
            for (Polygon p : layerModel.getGeometries()) {
                polygonRenderer.paint(graphics2D, p, i, layerModel);
                i++;
            }
        } else {
            // A model that reports no bounds is not drawn at all; only its geometry count is
            // printed.
            System.err.println("Empty layer " + layerModel.getGeometryCount());
        }
    }

    /**
     * Inverts the world transform for the component's current size and returns the index of the
     * first polygon whose shape contains the point. It returns -1 when none does or the layer has
     * no bounds.
     */
    public int getRow(int x, int y) {
        if (layerModel.getBounds() != null) {
            AffineTransform affineTransform = worldToScreenTransform(layerModel, getSize());
            Point2D.Double point = new Point2D.Double(x, y);
            try {
                Point2D p = affineTransform.inverseTransform(point, null);
                int i = 0;
                for (Polygon polygon : layerModel.getGeometries()) {
                    if (polygon.getShape().contains(p)) {
                        return i;
                    }
                    i++;
                }
            } catch (NoninvertibleTransformException e) {
                e.printStackTrace();
            }
        }

        return -1;
    }

    /**
     * Uses the smaller of the two fit ratios for both axes and spends the spare room as equal
     * margins on the other axis; the bounds must be non-null. Example: bounds at (0,0) of size 100
     * by 50 in a 400 by 400 component give ratios 4 and 8, so scale 4, dx 0 and dy 400 - 50*2 =
     * 300. World y 0 lands at screen 300 and y 50 at 100, centring the 200-pixel-high map.
     */
    public AffineTransform worldToScreenTransform(LayerModel layer, Dimension dimension) {
        double xRatio = dimension.getWidth() / layer.getBounds().getWidth();
        double yRatio = dimension.getHeight() / layer.getBounds().getHeight();
        double ratio = Math.min(xRatio, yRatio);
        double yScaleFactor = ratio;
        double xScaleFactor = ratio;
        double dx = -layer.getBounds().getMinX() * xScaleFactor + layer.getBounds().getWidth() *
                ((xRatio - xScaleFactor) / 2);  // Center
        double dy = layer.getBounds().getMinY() * yScaleFactor + dimension.getHeight() -
                layer.getBounds().getHeight() * ((yRatio - yScaleFactor) / 2);  // Center

        // Flip upside down.
        return new AffineTransform(xScaleFactor, 0, 0, -yScaleFactor, dx, dy);
    }

    /**
     * Repaints so the new renderer is used at once.
     */
    public void setPolygonRenderer(LayerView.PolygonRenderer polygonRenderer) {
        this.polygonRenderer = polygonRenderer;
        repaint();
    }

    public LayerView.PolygonRenderer getPolygonRenderer() {
        return polygonRenderer;
    }
    
    /**
     * Outlines each polygon with draw rather than fill, in the colour from getColor, which returns
     * black for every polygon.
     */
    public class DefaultPolygonRenderer implements LayerView.PolygonRenderer {

        public Color getColor(Polygon geometry, int row, LayerModel layer) {
            return Color.black;
        }

        public void paint(Graphics2D graphics2D,
                          Polygon polygon, int row, LayerModel layer) {
            Shape shape = polygon.getShape();
            graphics2D.setColor(getColor(polygon, row, layer));
            graphics2D.draw(shape);
        }
    }
}
