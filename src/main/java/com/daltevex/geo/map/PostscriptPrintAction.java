/*
 * Swing action that writes the polygons of a layer view as a PostScript letter page (8.5 × 11
 * inches at 72 points per inch), scaled uniformly from the layer bounds. A file given to the
 * constructor is used for the first run only, because the field is reset after every attempt.
 * Later runs ask with a save dialog. Each polygon that the view's renderer gives a color is
 * written as a filled path with a black outline.
 */
package com.daltevex.geo.map;

import com.daltevex.util.file.filter.PostscriptFileFilter;
import com.daltevex.util.swing.MFileChooser;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Action to print a multimap layer.
 *
 * @see com.daltevex.util.file.filter.PostscriptFileFilter
 */
public class PostscriptPrintAction extends AbstractAction {

    private LayerView layerView;

    /**
     * The export target; it is set to null after each attempt, so the next run asks again.
     */
    private File file;

    /**
     * Creates an action to print a multimap layer.
     *
     * @param layerView multimap layer view
     */
    public PostscriptPrintAction(LayerView layerView) {
        this(layerView, null);
    }

    /**
     * Creates an action to print a multimap layer.
     *
     * @param layerView multimap layer view
     * @param file      postscript file
     */
    public PostscriptPrintAction(LayerView layerView, File file) {
        super("Export to Postscript...");
        this.layerView = layerView;
        this.file = file;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // 1. Choose a file
        if (file == null) {
            final JFileChooser fileChooser = new MFileChooser(new File(System.getProperty("user.dir")));
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setAcceptAllFileFilterUsed(false);
            fileChooser.setControlButtonsAreShown(true);
            fileChooser.addChoosableFileFilter(new PostscriptFileFilter());

            // Cancelling leaves the file null, so nothing is written.
            if (fileChooser.showSaveDialog(layerView) == JFileChooser.APPROVE_OPTION) {
                file = fileChooser.getSelectedFile();
            } else {
                file = null;
            }
        }

        // 2. Export layer view to postscript file
        if (file != null) {
            final LayerModel layerModel = layerView.getLayerModel();
            final Rectangle2D bounds = layerModel.getBounds();
            // Clearing the file here keeps a preset file from being reused on the next run.
            if (bounds == null) {
                // A layer with no geometries has no bounds and nothing to export.
                file = null;
                return;
            }

            // Get drawing zoom factor
            double zoomFactor;
            double translationX;
            double translationY;
            // Compares height/width with 11/8.5 by cross-multiplying, which avoids a division.
            // Example: bounds 200 wide and 100 high give 850 < 2200, so the width is fitted. That
            // gives zoom 612/200 = 3.06, a drawing height of 306, and translationY 396 − 153 =
            // 243, which is (792 − 306)/2.
            if (8.5d * bounds.getHeight() < 11d * bounds.getWidth()) {
                // Bounds are wider than page - fit width and center vertically (aspect ratio conserved)
                zoomFactor = 72d * 8.5d / bounds.getWidth();
                translationX = 0;
                translationY = 72d * 11d / 2d - 72d * 8.5d / 2d * bounds.getHeight() / bounds.getWidth();
            } else {
                // Bounds are higher than page - fit height and center horizontally (aspect ratio conserved)
                zoomFactor = 72d * 11d / bounds.getHeight();
                // Mirror case: the width shrinks to 11·72·w/h and is centered in the 612-point
                // page width.
                translationX = 72d * 8.5d / 2d - 72d * 11d / 2d * bounds.getWidth() / bounds.getHeight();
                translationY = 0;
            }

            // Draw geometries
            try (BufferedWriter writer = new BufferedWriter(new FileWriter(file))) {

                writer.write("0.001 setlinewidth\n");

                for (int i = 0; i < layerModel.getGeometryCount(); i++) {
                    // Every geometry must be a Polygon; any other geometry type, such as a point
                    // layer's Point, fails this cast with ClassCastException.
                    final Polygon geometry = (Polygon) layerModel.getGeometry(i);
                    final Color geometryColor = layerView.getPolygonRenderer().getColor(geometry, i, layerModel);

                    // Polygons without a color are left out of the file entirely, while on screen
                    // NumericalPolygonRenderer still draws them grey.
                    if (geometryColor != null) {
                        // Copy points to draw polygon
                        Point point = geometry.getPoint(0);
                        double x = point.getX();
                        double y = point.getY();
                        writer.write("newpath\n");
                        // World coordinates are shifted by the bounds' minimum, scaled and offset.
                        // PostScript's y axis points up, so y is mapped without flipping.
                        writer.write(((x - bounds.getMinX()) * zoomFactor + translationX) + " ");
                        writer.write(((y - bounds.getMinY()) * zoomFactor + translationY) + " ");
                        writer.write("moveto\n");
                        for (int j = 1; j < geometry.getPointCount(); j++) {
                            point = geometry.getPoint(j);
                            x = point.getX();
                            y = point.getY();
                            writer.write(((x - bounds.getMinX()) * zoomFactor + translationX) + " ");
                            writer.write(((y - bounds.getMinY()) * zoomFactor + translationY) + " ");
                            writer.write("lineto\n");
                        }

                        // Draw polygon
                        double red = geometryColor.getRed() / 255d;
                        double green = geometryColor.getGreen() / 255d;
                        double blue = geometryColor.getBlue() / 255d;

                        writer.write("closepath\n");
                        writer.write(red + " " + green + " " + blue + " setrgbcolor\n");

                        // fill consumes the current path, so gsave and grestore keep it for the
                        // black stroke that follows.
                        writer.write("gsave\n");
                        writer.write("fill\n");
                        writer.write("grestore\n");
                        writer.write("0 setgray stroke\n");
                    }
                }

                writer.write("showpage\n");
                writer.flush();

            } catch (IOException e1) {
                // Write errors are shown in a dialog instead of being thrown out of the event
                // handler.
                JOptionPane.showMessageDialog(layerView, "Could not export to " + file + ":\n" + e1.getMessage(),
                        "Export to Postscript", JOptionPane.ERROR_MESSAGE);
            } finally {
                // Runs after success or failure, so a preset or chosen file is never reused.
                file = null;
            }
        }
    }
}
