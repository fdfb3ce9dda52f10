/*
 * Colors each polygon by the primary row its geometry index maps to in a RelationModel, so
 * geometries sharing a row share a color. paint fills with that color and then outlines in black;
 * geometries with a negative primary row get no fill, and getColor returns null for them.
 */
package com.daltevex.geo.map;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;

public class CategoricalPolygonRenderer implements LayerView.PolygonRenderer {

    private final RelationModel relationModel;

    public CategoricalPolygonRenderer(RelationModel relationModel) {
        this.relationModel = relationModel;
    }

    @Override
    public Color getColor(Polygon geometry, int geometryIndex, LayerModel layerModel) {
        // The row index modulo 3 picks which channel rises with row/n, which falls and which takes
        // |1 − 2·row/n|. Example: row 4 of 10 gives 4 % 3 = 1, so blue 0.4, red 0.6, green 0.2.
        // Every channel stays in the 0..1 range that the float Color constructor requires only
        // while the row is below n.
        int region = relationModel.getPrimaryRow(geometryIndex);
        if (region >= 0) {
            int n = relationModel.getPrimaryRowCount();
            float red;
            float green;
            float blue;
            if (region % 3 == 0) {
                red = (float)region/n;
                green = 1f - (float)region/n;
                blue = Math.abs(1f - 2f*region/n);
            } else if (region % 3 == 1){
                blue = (float)region/n;
                red = 1f - (float)region/n;
                green = Math.abs(1f - 2f*region/n);
            } else {
                green = (float)region/n;
                blue = 1f - (float)region/n;
                red = Math.abs(1f - 2f*region/n);
            }
            return new Color(red, green, blue);
        } else {
            return null;
        }
    }

    @Override
    public void paint(Graphics2D g, Polygon geometry, int geometryIndex, LayerModel layerModel) {
        Shape shape = geometry.getShape();

        // Uses the same non-negative test as getColor, so setColor never receives null here.
        if (relationModel.getPrimaryRow(geometryIndex) >= 0) {
            g.setColor(getColor(geometry, geometryIndex, layerModel));
            g.fill(shape);
        }

        g.setColor(Color.black);
        g.draw(shape);
    }
}
