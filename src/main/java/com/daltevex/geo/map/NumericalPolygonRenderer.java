/*
 * Colors each polygon from the value at its geometry index in a VectorModel, mapped linearly from
 * [min, max] onto the colormap's indices. paint fills polygons that have a value with that color
 * and outlines them in grey. It fills polygons without a value in light grey and outlines them in
 * black, while getColor returns null for them.
 */
package com.daltevex.geo.map;

import com.daltevex.color.BtyColormapModel;
import com.daltevex.color.ColormapModel;
import com.daltevex.data.matrix.vector.VectorModel;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class NumericalPolygonRenderer implements LayerView.PolygonRenderer {

    private ColormapModel colormap = new BtyColormapModel();

    private final VectorModel vectorModel;

    private final double min;
    private final double max;
    private final double range;

    public NumericalPolygonRenderer(VectorModel vectorModel, ColormapModel colormap, double min, double max) {
        this.vectorModel = vectorModel;
        this.colormap = colormap;
        this.min = min;
        this.max = max;
        this.range = max - min; 
    }

    @Override
    public Color getColor(Polygon geometry, int geometryIndex, LayerModel layerModel) {
        if (vectorModel.isAvailable(geometryIndex)) {
            // The value is clamped to [min, max] before scaling, so the index stays within
            // 0..count−1. Example: min 0, max 10, 256 colors, value 2.5 gives 2.5 × 255 / 10 =
            // 63.75, which truncates to 63. When min equals max the quotient is 0/0, which is NaN,
            // and the int cast turns it into index 0.
            final int index = (int) ((Math.min(Math.max(vectorModel.getDouble(geometryIndex), min), max) - min) * (colormap.getColorCount()-1) / range);
            return colormap.getColor(index);
        } else {
            return null;
        }
    }

    @Override
    public void paint(Graphics2D g, Polygon geometry, int geometryIndex, LayerModel layerModel) {
        Shape shape = geometry.getShape();
        if (vectorModel.isAvailable(geometryIndex)) {
            g.setColor(getColor(geometry, geometryIndex, layerModel));
            g.fill(shape);
            g.setColor(new Color(191,190,191));
            g.draw(shape);
        } else {
            // todo fill color from color model
            g.setColor(Color.lightGray);
            g.fill(shape);
            g.setColor(Color.black);
            g.draw(shape);
        }
    }
}
