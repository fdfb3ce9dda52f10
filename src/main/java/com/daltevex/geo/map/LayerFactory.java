/*
 * Builds map layers. Three loaders read an ESRI shapefile through GeoTools, a GEN text file, or a
 * table read by DataHelper.loadTxt, and each fills a SimpleLayerModel named after the file without
 * its suffix. Every shape becomes one geometry paired with a SimpleRowModel of its attributes. The
 * shapefile and GEN loaders wrap IOException in UncheckedIOException, and toPolygon parses the
 * coordinate strings of the table format. createLayerView pairs a SimpleLayerView with a
 * SimpleLayerController.
 */
package com.daltevex.geo.map;

import com.daltevex.data.DataHelper;
import com.daltevex.data.DataModel;
import com.daltevex.data.row.SimpleRowModel;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;

import org.geotools.data.shapefile.ShapefileDataStore;
import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.IllegalAttributeException;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeType;

/**
 * Factory for layers.
 */
public class LayerFactory {

    /**
     * Creates a layer view
     */
    public static final LayerView createLayerView(LayerModel layerModel, RenderingHintsModel renderingHintsModel) {
        final SimpleLayerView layerView = new SimpleLayerView(layerModel, renderingHintsModel);
        // The controller object is not kept here; callers only get the view back.
        new SimpleLayerController(layerModel, layerView);
        return layerView;
    }

    /**
     * Loads an ESRI shapefile
     *
     * @param file a ESRI shapefile
     * @return a layer instance
     * @throws UncheckedIOException if the shapefile cannot be read
     */
    public static final LayerModel loadShpMap(File file) {
        final SimpleLayerModel layer = new SimpleLayerModel(FileHelper.removeSuffix(file));
        ShapefileDataStore dataStore = null;
        SimpleFeatureIterator iterator = null;
        try {
            dataStore = new ShapefileDataStore(file.toURL());
            // Only the first feature type of the store is read.
            SimpleFeatureSource featureSource = dataStore.getFeatureSource(dataStore.getTypeNames()[0]);
            SimpleFeatureCollection sfc = featureSource.getFeatures();

            SimpleFeatureType simpleFeatureType = sfc.getSchema();
            // Only attributes bound to these classes become columns, so geometry and every other
            // binding are left out. The first pass counts them to size the arrays, and the second
            // pass fills them.
            Class[] overallColumnClasses = new Class[]{String.class, Long.class, Integer.class, Float.class, Double.class};
            Set overallColumnClassesSet = new HashSet(Arrays.asList(overallColumnClasses));
            int columnCount = 0;
            for (int i = 0; i < simpleFeatureType.getAttributeCount(); i++) {
                AttributeType type = simpleFeatureType.getType(i);

                if (overallColumnClassesSet.contains(type.getBinding())) {
                    columnCount++;
                }
            }
            Class[] columnClasses = new Class[columnCount];
            String[] columnNames = new String[columnCount];
            int columnIndex = 0;
            for (int i = 0; i < simpleFeatureType.getAttributeCount(); i++) {
                AttributeType type = simpleFeatureType.getType(i);
                if (overallColumnClassesSet.contains(type.getBinding())) {
                    // Long attributes are declared as Integer and their values are narrowed with
                    // intValue further down, which keeps only the low 32 bits: 3000000000L becomes
                    // −1294967296.
                    if (type.getBinding().equals(Long.class)) {
                        columnClasses[columnIndex] = Integer.class;
                    } else {
                        columnClasses[columnIndex] = type.getBinding();
                    }
                    columnNames[columnIndex] = type.getName().toString();
                    columnIndex++;
                } else {
                    if (type.getBinding().equals(Long.class)) {
                        columnNames[columnIndex] = type.getName().toString();
                        columnIndex++;
                    }
                }
            }

            iterator = sfc.features();

            while (iterator.hasNext()) {
                try {
                    SimpleFeature simpleFeature = iterator.next();
                    // columnIndex equals the counted column count here; values are looked up by
                    // attribute name.
                    Object[] rowValues = new Object[columnIndex];
                    for (int c = 0; c < columnIndex; c++) {
                        rowValues[c] = simpleFeature.getAttribute(columnNames[c]);
                        if (rowValues[c] instanceof Long) {
                            rowValues[c] = ((Long) rowValues[c]).intValue();
                        }
                    }

                    // Each Polygon inside a MultiPolygon becomes its own geometry, built from the
                    // exterior ring only, so holes are dropped. Coordinates are scaled by 100000,
                    // as in DataModelLayerModel.
                    if (simpleFeature.getDefaultGeometry() instanceof MultiPolygon) {
                        MultiPolygon multiPolygon = (MultiPolygon) simpleFeature.getDefaultGeometry();

                        // Extract polygons
                        for (int i = 0; i < multiPolygon.getNumGeometries(); i++) {
                            com.vividsolutions.jts.geom.Geometry part = multiPolygon.getGeometryN(i);
                            if (part instanceof com.vividsolutions.jts.geom.Polygon) {
                                com.vividsolutions.jts.geom.Polygon mapPolygon = ((com.vividsolutions.jts.geom.Polygon) part);
                                // Convert to Java 2D polygon
                                List<Point> list = new ArrayList<Point>();
                                Coordinate[] coordinates = mapPolygon.getExteriorRing().getCoordinates();
                                for (int j = 0; j < coordinates.length; j++) {
                                    Coordinate coordinate = coordinates[j];
                                    list.add(new SimplePoint(coordinate.x * 100000, coordinate.y * 100000));
                                }
                                // All parts of one feature get separate SimpleRowModel objects
                                // over the same rowValues array.
                                layer.addGeometry(new SimplePolygon(list), new SimpleRowModel(rowValues, columnClasses, columnNames));
                            } else {
                                System.err.println("Unsupported geometry " + part);
                            }
                        }
                    } else if (simpleFeature.getDefaultGeometry() instanceof MultiLineString) {
                        // Each LineString part is stored as a SimplePolygon built from all of its
                        // coordinates, with the same scaling as the polygon parts.
                        MultiLineString multiLineString = (MultiLineString) simpleFeature.getDefaultGeometry();

                        // Extract lines
                        for (int i = 0; i < multiLineString.getNumGeometries(); i++) {
                            com.vividsolutions.jts.geom.Geometry part = multiLineString.getGeometryN(i);
                            if (part instanceof LineString) {
                                LineString mapLine = ((LineString) part);
                                // Convert to Java 2D polygon
                                List<Point> list = new ArrayList<Point>();
                                Coordinate[] coordinates = mapLine.getCoordinates();
                                for (int j = 0; j < coordinates.length; j++) {
                                    Coordinate coordinate = coordinates[j];
                                    list.add(new SimplePoint(coordinate.x * 100000, coordinate.y * 100000));
                                }
                                layer.addGeometry(new SimplePolygon(list), new SimpleRowModel(rowValues, columnClasses, columnNames));
                            } else {
                                System.err.println("Unsupported geometry " + part);
                            }
                        }
                    } else if (simpleFeature.getDefaultGeometry() != null) {
                        // A feature with any other geometry type adds nothing to the layer, and
                        // one with a null shape is skipped.
                        System.err.println("Unsupported geometry " + simpleFeature.getDefaultGeometry().getClass());
                    }
                } catch (IllegalAttributeException e) {
                    // A feature that fails this way is reported and skipped, and reading continues
                    // with the next one.
                    e.printStackTrace();  // todo handle exception
                }
            }
        } catch (IOException e) {
            // Callers see an unchecked exception, so loadShpMap declares no checked exceptions.
            throw new UncheckedIOException(e);
        } finally {
            // The iterator is closed before the data store is disposed; both run on success and on
            // failure.
            if (iterator != null) {
                iterator.close();
            }
            if (dataStore != null) {
                dataStore.dispose();
            }
        }
        // Reached only after a complete read, because an IOException leaves through the throw
        // above.
        layer.pack();
        return layer;
    }

    /**
     * Loads a GEN shapefile
     *
     * @param file a GEN shapefile
     * @return a layer instance
     * @throws UncheckedIOException if the file cannot be read
     */
    public static final LayerModel loadGenMap(File file) {
        final SimpleLayerModel layer = new SimpleLayerModel(FileHelper.removeSuffix(file));
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            // The first line holds the first shape's name as its first space-separated token. An
            // empty file gives a null line, and StringTokenizer then throws NullPointerException.
            String line = reader.readLine();
            StringTokenizer tokenizer = new StringTokenizer(line, " ");
            String name = tokenizer.nextToken().trim();
            List<Point> points = new ArrayList<Point>();

            Class[] columnClasses = {String.class};
            Object[] columnNames = {"Id"};

            while ((line = reader.readLine()) != null) {
                // Lines not starting with E are "x y" pairs added to the current shape, unscaled,
                // unlike the shapefile loader. Points after the last line starting with E are
                // dropped when the file ends.
                if (!line.startsWith("E")) {
                    tokenizer = new StringTokenizer(line, " ");
                    double x = Double.parseDouble(tokenizer.nextToken());
                    double y = Double.parseDouble(tokenizer.nextToken());
                    points.add(new SimplePoint(x, y));
                } else {
                    line = reader.readLine();
                    // Every GEN shape has a single String column "Id" holding its name.
                    layer.addGeometry(new SimplePolygon(points), new SimpleRowModel(new String[]{name}, columnClasses, columnNames));
                    // After a shape's closing line, a second line starting with E ends the file;
                    // any other line names the next shape. readLine returns null at end of file,
                    // so each closing line must be followed by one more line.
                    if (line.startsWith("E")) {
                        break;
                    } else {
                        tokenizer = new StringTokenizer(line, " ");
                        name = tokenizer.nextToken().trim();
                        points = new ArrayList<Point>();
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return layer;
    }

    /**
     * Loads a TXT shapefile
     */
    public static LayerModel loadTxtMap(File f) {

        final SimpleLayerModel layer = new SimpleLayerModel(FileHelper.removeSuffix(f));
        // The table must provide "Coordinates" and "Type" columns, with Type holding Strings.
        DataModel dataModel = DataHelper.loadTxt(f);

        int coordinatesColumn = dataModel.getColumnIndex("Coordinates");

        // The Coordinates column is left out of the attributes, so the arrays are one shorter and
        // j skips past it.
        Class[] columnClasses = new Class[dataModel.getColumnCount() - 1];
        Object[] columnNames = new Object[dataModel.getColumnCount() - 1];

        int j=0;
        for (int i=0; i<dataModel.getColumnCount(); i++) {
            if (i != coordinatesColumn) {
                columnClasses[j] = dataModel.getColumnClass(i);
                columnNames[j] = dataModel.getColumnName(i);
                j++;
            }
        }

        int subnameColumn = dataModel.getColumnIndex("Sub-name");
        int typeColumn = dataModel.getColumnIndex("Type");
        int colorColumn = dataModel.getColumnIndex("Color");

        for (int i=0; i<dataModel.getRowCount(); i++) {
            String type = (String) dataModel.getValueAt(i, typeColumn);
            String coordinates = (String) dataModel.getValueAt(i, coordinatesColumn);

            Object[] columnValues = new Object[dataModel.getColumnCount() - 1];
            j=0;
            for (int k=0; k<dataModel.getColumnCount(); k++) {
                if (k != coordinatesColumn) {
                    columnValues[j] = dataModel.getValueAt(i, k);
                    j++;
                }
            }

            // Only the types region, border and hole add a geometry, all in the same way; rows of
            // any other type are skipped.
            if (type.equals("region")) {
                layer.addGeometry(toPolygon(coordinates), new SimpleRowModel(columnValues, columnClasses, columnNames));
            } else if (type.equals("border")) {
                layer.addGeometry(toPolygon(coordinates), new SimpleRowModel(columnValues, columnClasses, columnNames));
            } else if (type.equals("hole")) {
                layer.addGeometry(toPolygon(coordinates), new SimpleRowModel(columnValues, columnClasses, columnNames));
            }
        }

        return layer;
    }

    /**
     * Parses "x,y;x,y;..." into integer points without scaling; "10,20;30,40" gives (10,20) and
     * (30,40). Tokens after y within a pair are ignored.
     */
    private static Polygon toPolygon(String coordinates) {
        StringTokenizer outerTokenizer = new StringTokenizer(coordinates, ";");

        List<Point> list = new ArrayList<Point>();
        while (outerTokenizer.hasMoreTokens()) {
            try {
                String point = outerTokenizer.nextToken();
                StringTokenizer innerTokenizer = new StringTokenizer(point, ",");
                int x = Integer.parseInt(innerTokenizer.nextToken());
                int y = Integer.parseInt(innerTokenizer.nextToken());
                list.add(new SimplePoint(x, y));
            } catch (NoSuchElementException e) {
                // A pair without a y is reported with the whole coordinate string as the message.
                // A non-integer token throws NumberFormatException, which is not caught here.
                throw new NoSuchElementException(coordinates);
            }
        }
        return new SimplePolygon(list);
    }
}
