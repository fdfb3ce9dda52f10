package com.daltevex.geo.view;

import com.vividsolutions.jts.awt.PointTransformation;
import com.vividsolutions.jts.awt.ShapeWriter;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

/**
 * Turns JTS geometries into screen shapes through a point converter, dropping points closer than
 * the resolution, which shrinks as the view zooms in.
 */
public class Java2DConverter {

    /**
     * World to screen mapping, and how far the view is zoomed in.
     */
    public interface PointConverter {

        Point2D toViewPoint(Coordinate coordinate);

        double getScale();
    }

    private final PointConverter pointConverter;
    private double resolution;
    private final ShapeWriter shapeWriter;

    public Java2DConverter(final PointConverter pointConverter, double resolution) {
        this.pointConverter = pointConverter;
        this.resolution = resolution;
        this.shapeWriter = new ShapeWriter(new PointTransformation() {
            public void transform(Coordinate coordinate, Point2D view) {
                view.setLocation(pointConverter.toViewPoint(coordinate));
            }
        });
    }

    public Shape toShape(Geometry geometry) {
        // The decimation distance is in world units, so it is divided by the zoom scale.
        shapeWriter.setDecimation(resolution / pointConverter.getScale());
        // ShapeWriter gives collections a shape without bounds or hit test; its path is copied.
        return new GeneralPath(shapeWriter.toShape(geometry));
    }

    public void setResolution(double resolution) {
        this.resolution = resolution;
    }
}
