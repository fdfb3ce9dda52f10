/*
 * Builds a point layer from the latitude and longitude columns of a DataModel, with one entry per
 * data row, so geometry index i is data row i. Rows that lack either value add a null entry to
 * keep that alignment. The bounding box grows as points are added and stays null when no row has
 * both coordinates.
 */
package com.daltevex.geo.map;

import com.daltevex.data.DataModel;

import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DataModelLayerModel implements LayerModel<Point>, Serializable {

    private final DataModel dataModel;

    private List<Point> points;

    private Rectangle2D bounds;

    public DataModelLayerModel(DataModel dataModel, int latitudeColumn, int longitudeColumn) {

        this.dataModel = dataModel;
        points = new ArrayList<Point>();
        for (int i = 0; i < dataModel.getRowCount(); i++) {
            if (dataModel.isAvailable(i, latitudeColumn) && dataModel.isAvailable(i, longitudeColumn)) {
                // Values are cast to Number, so these columns must hold numbers. Longitude becomes
                // x and latitude y, both scaled by 100000, the same factor LayerFactory applies to
                // shapefile coordinates; latitude 48.5 becomes y 4850000.
                double latitude = ((Number) dataModel.getValueAt(i, latitudeColumn)).doubleValue();
                double longitude = ((Number) dataModel.getValueAt(i, longitudeColumn)).doubleValue();
                addPoint(new SimplePoint(longitude * 100000d, latitude * 100000d));
            } else {
                addPoint(null);
            }
        }
    }

    private void addPoint(Point point) {
        // Bounding Box
        if (bounds == null && point != null) {
            Rectangle2D pointBounds = point.getBounds();
            bounds = new Rectangle2D.Double(pointBounds.getMinX(), pointBounds.getMinY(), pointBounds.getWidth(), pointBounds.getHeight());
        }
        if (point != null) {
            bounds.add(point.getBounds());
        }
        // Nulls are stored too, so callers of getGeometries and getGeometry must expect null
        // entries.
        points.add(point);
    }

    @Override
    public String getName() {
        return "Points";
    }

    @Override
    public Rectangle2D getBounds() {
        return bounds;
    }

    @Override
    public Iterable<Point> getGeometries() {
        return points;
    }

    @Override
    public Point getGeometry(int i) {
        return points.get(i);
    }

    @Override
    public int getGeometryCount() {
        return points.size();
    }

    @Override
    public DataModel getDataModel() {
        return dataModel;
    }
}
