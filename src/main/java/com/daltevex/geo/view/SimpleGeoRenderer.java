/*
 * Paints the rows of a GeoModel onto a Graphics2D in layers, each drawn over the last: a base
 * layer, then per-row images, then labels for ordinary rows, then selected rows, then probed rows.
 * The base layer is colored by a ColorMap for the chosen color column, or by a numeric range
 * mapped into the selected ColormapModel, or with the plain fill and line colors when no color
 * column is active. Every layer walks the model's rows by index and asks the GeoView for that
 * row's view-space Shape. Labels are placed in a rectangle from getLabelBounds and painted by
 * drawLabel through one shared EnhancedJLabel and CellRendererPane, with the font scaled to fit.
 * The public fields hold strokes, colors and on/off switches that change the output of the next
 * render call.
 */
package com.daltevex.geo.view;

import com.daltevex.color.ColormapModel;
import com.daltevex.colormap.ColorMap;
import com.daltevex.data.table.Column;
import com.daltevex.data.table.Row;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.util.range.MBoundedRangeModel;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Envelope;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.CellRendererPane;
import javax.swing.JLabel;

/**
 * Implements GeoRenderer. Its settings live in public mutable fields, and its label painter and
 * renderer pane are single instances reused for every label it paints.
 */
public class SimpleGeoRenderer implements GeoRenderer {

    /**
     * Stroke widths in user-space units; the selection and probing strokes are wider than the
     * normal and border strokes, so highlights stand out over the base outlines.
     */
    public BasicStroke normalStroke = new BasicStroke(1f);
    public BasicStroke borderStroke = new BasicStroke(.5f);
    public BasicStroke probingStroke = new BasicStroke(1.5f);
    public BasicStroke selectionStroke = new BasicStroke(3f);
    /**
     * Half-opacity source-over blending, used for colormap fills and row images so the layers
     * beneath stay visible.
     */
    public AlphaComposite alphaComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .5f);

    /**
     * Together these choose between filled shapes, outlines, or both in the base layer.
     */
    public boolean fill = false;
    public boolean outline = true;

    public Color fillColor = Color.white;
    public Color color = Color.black;
    public Color selectionColor = Color.red;
    public Color selectionLabelColor = Color.red;
    /**
     * Solid fill for selected rows; when set to null, the selection layer refills from the
     * colormap instead, as long as fill is on.
     */
    public Color selectionFillColor = new Color(127, 0, 0);
    public Color probingColor = new Color(255, 102, 0);
    public Color probingLabelColor = new Color(193, 102, 0);

    /**
     * Switches for the label, selection and probing layers of render.
     */
    public boolean drawLabelNormal = true;
    public boolean drawSelected = true;
    public boolean drawProbed = true;
    public boolean drawLabelSelected = true;
    public boolean drawLabelProbed = true;

    /**
     * Not read by any method of this class; drawLabel scales the font on every call.
     */
    public boolean labelScaleFont = true;

    /**
     * Default Swing label font, used as the base size that drawLabel scales from.
     */
    private Font labelFont = new JLabel().getFont();

    /**
     * Layers are painted strictly in this order, so probed rows end up above selected ones and
     * both above plain labels.
     */
    @Override
    public void render(Graphics2D g, GeoView view, GeoModel model) {
        // First, draw the base layer:
        // Actual polygons or points with colorization
        if (model.getColorColumn().isActive()) {
            // The colormap is looked up per column; null here means the column has none, which
            // sends rendering to the range-model branch.
            Column colorColumn = model.getColorColumn().getSelected();
            final ColorMap colormap = model.getColormap(colorColumn);
            if (colormap != null) {
                if (fill) {
                    if (!outline)
                        g.setStroke(new BasicStroke(0f));

                    Composite composite = g.getComposite();
                    g.setComposite(alphaComposite);
                    for (int index = 0; index < model.getRowCount(); index++) {
                        Row displayRow = model.getRow(index);
                        Shape shape = view.getShape(model, index);
                        // Shapes outside the current clip rectangle are skipped, so only the
                        // repainted area costs drawing work; rows with no shape are skipped as
                        // well.
                        if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                            // Row maps a display index to the table-model row, so the color value
                            // is read from the underlying table, not by display index.
                            g.setColor((Color) colormap.getColor(model.getTableModel().getValueAt(displayRow.getRow(), colorColumn.getColumn())).getNativeColor());
                            g.fill(shape);
                        }
                    }
                    // Restores the composite saved before the fill loop so the outlines below are
                    // drawn opaque.
                    g.setComposite(composite);
                }

                if (outline) {
                    // Walks rows from last to first, so the outlines of earlier rows are painted
                    // on top of later ones where shapes overlap.
                    for (int index = model.getRowCount() - 1; index >= 0; index--) {
                        Row row = model.getRow(index);
                        Shape shape = view.getShape(model, index);
                        if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                            // getOutlineColor lets a subclass derive the line color from the fill
                            // color; here it returns it unchanged.
                            g.setColor(getOutlineColor((Color) colormap.getColor(model.getTableModel().getValueAt(row.getRow(), colorColumn.getColumn())).getNativeColor()));
                            g.draw(shape);
                        }
                    }
                }
            } else {
                 // The visible range is [value, value + extent]. For example, value 10 and extent
                 // 40 give min 10, max 50 and delta 40.
                 MBoundedRangeModel rangeModel = model.getColorRangeModel(colorColumn);
                 if (rangeModel != null) {
                    Double min = rangeModel.getValue();
                    Double max = rangeModel.getValue() + rangeModel.getExtent();
                    double delta = max - min;
                    final ColormapModel colorMapModel = model.getColormap().getSelected();
                    for (int index = 0; index < model.getRowCount(); index++) {
                        Row displayRow = model.getRow(index);
                        Shape shape = view.getShape(model, index);
                        if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                            Object value = model.getTableModel().getValueAt(displayRow.getRow(), colorColumn.getColumn());
                            // Only finite numeric values are painted in this branch; rows holding
                            // null, non-numbers, NaN or infinity get neither fill nor outline.
                            if (value != null && value instanceof Number &&  min != null && max != null && !Double.isNaN(((Number) value).doubleValue()) && 
                                    !Double.isInfinite(((Number) value).doubleValue())) {
                                double doubleValue = ((Number) value).doubleValue();

                                Color fillColor;
                                if (delta > 0) {
                                    // Scales the value linearly into a color index. With min 0,
                                    // delta 100 and 256 colors, a value of 50 gives 50 * 255 / 100
                                    // = 127.5, cast down to index 127.
                                    fillColor = colorMapModel.getColor((int) ((doubleValue - min) * (colorMapModel.getColorCount() - 1) / delta));
                                } else {
                                    // A zero-width range has no span to spread colors over, so
                                    // every row gets one neutral gray.
                                    fillColor = Color.lightGray;
                                }
                                if (fill) {
                                    g.setColor(fillColor);
                                    g.fill(shape);
                                }
                                g.setColor(getOutlineColor(fillColor));
                                g.draw(shape);
                            }
                        }
                    }
                 } else {
                     // No colormap and no range model: rows are painted in gray only when fill is
                     // on, and nothing is drawn otherwise.
                     for (int index = 0; index < model.getRowCount(); index++) {
                        Shape shape = view.getShape(model, index);
                        if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                            if (fill) {
                                g.setColor(Color.lightGray);
                                g.fill(shape);
                                g.draw(shape);
                            }
                        }
                    }
                 }
            }
        } else {
            // No color column: rows that are probed or selected are left out here, because the
            // later layers draw them with their own colors.
            Stroke stroke = g.getStroke();
            g.setStroke(borderStroke);
            for (int index = 0; index < model.getRowCount(); index++) {
                final Row row = model.getRow(index);
                if (!model.getProbing().isSelected(row) && !model.getSelection().isSelected(row)) {
                    Shape shape = view.getShape(model, index);
                    if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                        if (fill) {
                            g.setColor(fillColor);
                            g.fill(shape);
                        }
                        g.setColor(this.color);
                        g.draw(shape);
                    }
                }
            }
            g.setStroke(stroke);
        }
        // Each row image is stretched into the integer bounding box of that row's shape and
        // blended at half opacity.
        if (model.getImageColumn() != null && model.getImageColumn().isActive()) {
            Composite composite = g.getComposite();
            g.setComposite(alphaComposite);
            for (int index = 0; index < model.getRowCount(); index++) {
                final Shape shape = view.getShape(model, index);
                Rectangle bounds = shape.getBounds();
                final Image image = model.getImage(index);
                if (image != null) {
                    g.drawImage(image, bounds.x, bounds.y, bounds.width, bounds.height, null);
                }
            }
            g.setComposite(composite);
        }
        if (drawLabelNormal) {
            // Hints are saved so the antialiasing turned on for label text does not carry over
            // into later shape drawing.
            RenderingHints hints = g.getRenderingHints();
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            if (model.getLabelColumn() != null && model.getLabelColumn().isActive()) {
                final Column labelColumn = model.getLabelColumn().getSelected();
                for (int index = 0; index < model.getRowCount(); index++) {
                    final Row row = model.getRow(index);
                    // Selected and probed rows are skipped here; the selection and probing layers
                    // draw their labels in their own colors.
                    if (!model.getSelection().isSelected(row) && !model.getProbing().isSelected(row)) {
                        Rectangle2D bounds = getLabelBounds(view, model, index);
                        if (bounds != null && g.getClipBounds().intersects(bounds.getBounds())) {
                            Object value = model.getTableModel().getValueAt(row.getRow(), labelColumn.getColumn());
                            if (value != null) {
                                Color labelColor = Color.black;
                                if (model.getColorColumn().isActive()) {
                                    ColorMap colormap = model.getColormap(model.getColorColumn().getSelected());
                                    if (colormap != null) {
                                        // The label color is the colormap's color for the label
                                        // value itself, not for the color-column value of the row.
                                        labelColor = (Color) colormap.getColor(value).getNativeColor();
                                    }
                                }
                                drawLabel(g, view, bounds, value, labelColor);
                            }
                        }
                    }
                }
            }
            g.setRenderingHints(hints);
        }
        if (drawSelected && model.getSelection().isActive()) {
            // Draw selected rows
            for (int index = 0; index < model.getRowCount(); index++) {
                final Row row = model.getRow(index);
                if (model.getSelection().isSelected(row)) {
                    Shape shape = view.getShape(model, index);
                    if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                        // With the default solid selectionFillColor, selected shapes are filled
                        // opaque over the base layer; only a null color falls through to the
                        // translucent colormap fill.
                        if (selectionFillColor != null) {
                            g.setColor(selectionFillColor);
                            g.fill(shape);
                        } else {
                            if (model.getColorColumn().isActive()) {
                                Column colorColumn = model.getColorColumn().getSelected();
                                final ColorMap colormap = model.getColormap(colorColumn);
                                if (fill && colormap != null) {
                                    Composite composite = g.getComposite();
                                    g.setComposite(alphaComposite);
                                    g.setColor((Color) colormap.getColor(model.getTableModel().getValueAt(row.getRow(), colorColumn.getColumn())).getNativeColor());
                                    g.fill(shape);
                                    g.setComposite(composite);
                                }
                            }
                        }
                        // The thick selection outline is drawn whichever fill branch ran, and the
                        // previous stroke is put back right after.
                        g.setColor(selectionColor);
                        Stroke stroke = g.getStroke();
                        g.setStroke(selectionStroke);
                        g.draw(shape);
                        g.setStroke(stroke);
                    }

                    // Label drawing sits outside the clip test above, because it does its own clip
                    // test on the label rectangle, which can differ from the shape bounds.
                    if (drawLabelSelected && model.getLabelColumn() != null && model.getLabelColumn().isActive()) {
                        RenderingHints hints = g.getRenderingHints();
                        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                        final Column labelColumn = model.getLabelColumn().getSelected();
                        Rectangle2D bounds = getLabelBounds(view, model, index);
                        if (bounds != null && g.getClipBounds().intersects(bounds.getBounds())) {
                            Object value = model.getTableModel().getValueAt(row.getRow(), labelColumn.getColumn());
                            if (value != null) {
                                drawLabel(g, view, bounds, value, selectionLabelColor);
                            }
                        }
                        g.setRenderingHints(hints);
                    }
                }
            }
        }

        // Probed rows get only a thicker orange outline and an optional label, with no fill, so
        // the shape drawn by earlier layers stays visible beneath.
        if (drawProbed && model.getProbing().isActive()) {
            for (int index = 0; index < model.getRowCount(); index++) {
                final Row row = model.getRow(index);
                if (model.getProbing().isSelected(row)) {
                    Shape shape = view.getShape(model, index);
                    if (shape != null && g.getClipBounds().intersects(shape.getBounds())) {
                        g.setColor(probingColor);
                        Stroke stroke = g.getStroke();
                        g.setStroke(probingStroke);
                        g.draw(shape);
                        g.setStroke(stroke);
                    }

                    if (drawLabelProbed) {
                        RenderingHints hints = g.getRenderingHints();
                        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                        if (model.getLabelColumn() != null && model.getLabelColumn().isActive()) {
                            final Column labelColumn = model.getLabelColumn().getSelected();
                            Rectangle2D bounds = getLabelBounds(view, model, index);
                            if (bounds != null && g.getClipBounds().intersects(bounds.getBounds())) {
                                Object value = model.getTableModel().getValueAt(row.getRow(), labelColumn.getColumn());
                                if (value != null) {
                                    drawLabel(g, view, bounds, value, probingLabelColor);
                                }
                            }
                            // The saved hints are restored only inside the label-column check,
                            // which is also where they are set back for the probed-label case.
                            g.setRenderingHints(hints);
                        }
                    }
                }
            }
        }

    }

    /**
     * Returns the view-space rectangle a row's label is fitted into. A MultiPolygon gets a
     * rectangle built from its largest part; any other geometry uses the bounds of the row's view
     * shape.
     */
    private Rectangle2D getLabelBounds(GeoView view, final GeoModel model, int index) {
        final Geometry geometry = model.getGeometry(index);
        final Rectangle2D bounds;
        if (geometry instanceof MultiPolygon) {
            // Find the largest polygon for the label placement
            final MultiPolygon multiPolygon = (MultiPolygon) geometry;
            // Picks the component polygon with the largest area. For parts of area 3, 8 and 5, the
            // second wins; ties keep the earlier polygon.
            Polygon largestPolygon = (Polygon) multiPolygon.getGeometryN(0);
            for (int i = 1; i < multiPolygon.getNumGeometries(); i++) {
                final Polygon polygon = (Polygon) multiPolygon.getGeometryN(i);
                if (polygon.getArea() > largestPolygon.getArea()) {
                    largestPolygon = polygon;
                }
            }
            // Intersect the diagonal of the polygon's envelope with the polygon
            // and use the largest resulting segment as the label area
            final Envelope envelope = largestPolygon.getEnvelopeInternal();
            // Cuts the lower-left to upper-right diagonal of the envelope with the polygon. A
            // concave polygon can split the diagonal into several inside segments.
            final Geometry intersection = largestPolygon.getFactory().createLineString(new Coordinate[]{
                        new Coordinate(envelope.getMinX(), envelope.getMinY()),
                        new Coordinate(envelope.getMaxX(), envelope.getMaxY())}).intersection(largestPolygon);

            Envelope labelEnvelope;
            if (intersection instanceof MultiLineString) {
                // Of several segments, the one whose bounding box has the largest area wins. For a
                // diagonal segment that area grows with its length, so the longest inside stretch
                // is chosen.
                labelEnvelope = ((LineString) intersection.getGeometryN(0)).getEnvelopeInternal();
                for (int i = 1; i < intersection.getNumGeometries(); i++) {
                    final Envelope temporaryEnvelope = ((LineString) intersection.getGeometryN(i)).getEnvelopeInternal();
                    if (temporaryEnvelope.getArea() > labelEnvelope.getArea()) {
                        labelEnvelope = temporaryEnvelope;
                    }
                }
            } else {
                // A single segment (a LineString) or any other result is used through its own
                // envelope.
                labelEnvelope = intersection.getEnvelopeInternal();
            }

            final Point2D p1 = view.modelToView(labelEnvelope.getMinX(), labelEnvelope.getMinY());
            final Point2D p2 = view.modelToView(labelEnvelope.getMaxX(), labelEnvelope.getMaxY());
            // Uses p2's y as the top and p1.y - p2.y as the height, which comes out positive when
            // modelToView maps a larger model y to a smaller view y.
            bounds = new Rectangle2D.Double(p1.getX(), p2.getY(), p2.getX() - p1.getX(), p1.getY() - p2.getY());

        } else {
            // For plain polygons, lines and points the label box is the row's whole view shape
            // bounds.
            bounds = view.getShape(model, index).getBounds2D();
        }
        return bounds;
    }

    /**
     * Every property of the shared label is set again on each call, since the same instance is
     * reused across rows and layers and would otherwise keep the previous row's text, color or
     * font.
     */
    private void drawLabel(Graphics2D g, GeoView view, Rectangle2D bounds, Object value, Color labelColor) {
        label.setHorizontalAlignment(JLabel.CENTER);
        label.setVerticalAlignment(JLabel.CENTER);
        label.setRendering(EnhancedJLabel.Rendering.Clip);
        label.setEffect(EnhancedJLabel.Effect.Plain);
        label.setText(value.toString());
        label.setForeground(labelColor);
        label.setFont(labelFont);
        // The label is sized to the target box before its preferred size is read, so the scale
        // below compares the box with the text's natural size.
        label.setSize(new Dimension((int)bounds.getWidth(), (int) bounds.getHeight()));
        Dimension preferredSize = label.getPreferredSize();
        float scale = Math.min((float) bounds.getWidth() / (float) preferredSize.getWidth(), (float) bounds.getHeight() / (float) preferredSize.getHeight());
        // For example, a 12 pt base font, 200x40 bounds and a 100x16 preferred size give scale =
        // min(2, 2.5) = 2, so 12 * 2 / 1.5 = 16 pt. Labels never go below 9 pt, however small the
        // bounds.
        final float newSize = Math.max(9, labelFont.getSize2D() * scale / 1.5f);
        label.setFont(labelFont.deriveFont(newSize));
        // Paints the label into the box through the renderer pane, with the view as parent,
        // without adding the label to the component tree.
        rendererPane.paintComponent(g, label, view, bounds.getBounds());
    }

    /**
     * Extension point for subclasses; here the outline color equals the fill color.
     */
    protected Color getOutlineColor(Color color) {
        return color;
    }

    /**
     * Shared by all drawLabel calls; the pane lets the label be painted as a stamp into any
     * Graphics2D.
     */
    CellRendererPane rendererPane = new CellRendererPane();
    EnhancedJLabel label = new EnhancedJLabel();

    /**
     * Picks a gray that contrasts with a background color; the labelColor argument is not used.
     * The square root of a weighted sum of squared channels gives a brightness from 0 to 255.
     */
    public Color adjustLabelColor(Color labelColor, Color color) {
        final double WEIGHTED_LUMINANCE_BOUNDARY = 130;
        
        // The weights add up to 1.0, so white gives sqrt(255 * 255) = 255 and black gives 0.
        final int Y = (int)Math.sqrt( 
                color.getRed() * color.getRed() * .241 +
                color.getGreen() * color.getGreen() * .691 +
                color.getBlue() * color.getBlue() * .068);

        // Bright backgrounds above 130 get dark gray text and darker ones get light gray. For
        // example, white at 255 gives dark gray and black at 0 gives light gray.
        if (Y > WEIGHTED_LUMINANCE_BOUNDARY) {
            return Color.darkGray;
        } else {
            return Color.lightGray;
        }
    }
}
