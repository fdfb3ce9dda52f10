// Stand-in for the GeoTools/OpenGIS type of the same name, written for this project:
// it offers only what LayerFactory.loadShpMap needs, and holds all the reading.
package org.geotools.data.shapefile;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFException;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;
import com.vividsolutions.jts.algorithm.CGAlgorithms;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.MultiLineString;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Polygon;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.geotools.data.simple.SimpleFeatureCollection;
import org.geotools.data.simple.SimpleFeatureIterator;
import org.geotools.data.simple.SimpleFeatureSource;
import org.geotools.feature.IllegalAttributeException;
import org.opengis.feature.simple.SimpleFeature;
import org.opengis.feature.simple.SimpleFeatureType;
import org.opengis.feature.type.AttributeType;

/**
 * Reads one ESRI shapefile: the .shp named by the URL (null, polyline and polygon shapes, also
 * their Z and M variants, whose extra values are ignored) and the .dbf beside it.
 */
public class ShapefileDataStore {

    /** Name of the geometry attribute, the first of the schema. */
    private static final String GEOMETRY = "the_geom";

    private static final GeometryFactory FACTORY = new GeometryFactory();

    private final URL url;

    public ShapefileDataStore(URL url) {
        this.url = url;
    }

    /** The one type name: the file name without its suffix. */
    public String[] getTypeNames() {
        String path;
        try {
            path = new URI(url.toString()).getPath();
        } catch (URISyntaxException e) {
            path = url.getPath(); // File.toURL() leaves spaces unescaped
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        return new String[]{dot > 0 ? name.substring(0, dot) : name};
    }

    public SimpleFeatureSource getFeatureSource(String typeName) throws IOException {
        if (!getTypeNames()[0].equals(typeName)) {
            throw new IOException("No type " + typeName + " in " + url);
        }
        // Each call of the returned source reads both files whole into memory in this stub,
        // whereas a GeoTools source reads records from the files as its features are iterated.
        return this::read;
    }

    /** Releases the store; nothing stays open here, since read() closes each file it opens. */
    public void dispose() {
    }

    /** Reads the whole .shp and .dbf; the geometries are built as the features are iterated. */
    private SimpleFeatureCollection read() throws IOException {
        ByteBuffer shp;
        try (InputStream in = url.openStream()) {
            shp = ByteBuffer.wrap(in.readAllBytes());
        }
        if (shp.limit() < 100 || shp.order(ByteOrder.BIG_ENDIAN).getInt(0) != 9994) {
            throw new IOException("Not a shapefile: " + url);
        }
        int end = Math.min(shp.limit(), 2 * shp.getInt(24)); // file length in 16-bit words
        int shapeType = shp.order(ByteOrder.LITTLE_ENDIAN).getInt(32);
        Class binding;
        switch (shapeType) {
            case 0: binding = Geometry.class; break;
            case 3: case 13: case 23: binding = MultiLineString.class; break;
            case 5: case 15: case 25: binding = MultiPolygon.class; break;
            // Point and multipoint files end here with an IOException in this stub, whereas
            // GeoTools reads those shape types too.
            default: throw new IOException("Unsupported shape type " + shapeType + " in " + url);
        }
        // Offsets of the record contents; record headers are big-endian.
        List<Integer> records = new ArrayList<>();
        for (int at = 100; at + 8 <= end; ) {
            int length = 2 * shp.order(ByteOrder.BIG_ENDIAN).getInt(at + 4);
            if (length < 4 || at + 8 + length > end) {
                throw new IOException("Truncated record at byte " + at + " in " + url);
            }
            records.add(at + 8);
            at += 8 + length;
        }
        shp.order(ByteOrder.LITTLE_ENDIAN);

        List<String> names = new ArrayList<>(List.of(GEOMETRY));
        List<Class> bindings = new ArrayList<>(List.of(binding));
        List<Object[]> rows = new ArrayList<>();
        String base = url.toExternalForm();
        int dot = base.lastIndexOf('.');
        boolean upper = dot > base.lastIndexOf('/') && dot + 1 < base.length() && Character.isUpperCase(base.charAt(dot + 1));
        URL dbfUrl = new URL((dot > base.lastIndexOf('/') ? base.substring(0, dot) : base) + (upper ? ".DBF" : ".dbf"));
        // Deleted rows are read too, so that .dbf rows pair with .shp records by position;
        // javadbf then puts a "deleted" flag before the file's fields.
        try (InputStream in = dbfUrl.openStream(); DBFReader dbf = new DBFReader(in, null, true)) {
            DBFField[] fields = new DBFField[dbf.getFieldCount() - 1];
            for (int i = 0; i < fields.length; i++) {
                fields[i] = dbf.getField(i + 1);
                boolean numeric = fields[i].getType() == DBFDataType.NUMERIC || fields[i].getType() == DBFDataType.FLOATING_POINT;
                names.add(fields[i].getName());
                bindings.add(!numeric ? String.class : fields[i].getDecimalCount() > 0 ? Double.class : Long.class);
            }
            for (Object[] record; (record = dbf.nextRecord()) != null; ) {
                if (Boolean.TRUE.equals(record[0])) {
                    rows.add(null); // deleted: dropped below with its shape
                    continue;
                }
                Object[] row = new Object[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    Object value = record[i + 1];
                    Class type = bindings.get(i + 1);
                    if (value instanceof Number && type == Long.class) {
                        row[i] = ((Number) value).longValue();
                    } else if (value instanceof Number && type == Double.class) {
                        row[i] = ((Number) value).doubleValue();
                    } else if (value != null && type == String.class && !String.valueOf(value).trim().isEmpty()) {
                        row[i] = String.valueOf(value).trim();
                    }
                }
                rows.add(row);
            }
        } catch (DBFException e) {
            throw new IOException("Cannot read " + dbfUrl + ": " + e.getMessage(), e);
        }
        for (int i = rows.size() - 1; i >= 0; i--) {
            if (rows.get(i) == null) {
                rows.remove(i);
                if (i < records.size()) {
                    records.remove(i);
                }
            }
        }
        return new Collection(new Schema(names, bindings), shp, records, rows);
    }

    /** The JTS geometry of the record whose content starts at {@code at}; null for a null shape. */
    private static Geometry shape(ByteBuffer shp, int at) {
        int type = shp.getInt(at);
        if (type == 0) {
            return null;
        }
        if (type > 25 || type % 10 != 3 && type % 10 != 5) {
            throw new IllegalArgumentException("unsupported shape type " + type);
        }
        int partCount = shp.getInt(at + 36);
        int pointCount = shp.getInt(at + 40);
        int points = at + 44 + 4 * partCount;
        List<Coordinate[]> parts = new ArrayList<>();
        for (int p = 0; p < partCount; p++) {
            int from = shp.getInt(at + 44 + 4 * p);
            int to = p + 1 < partCount ? shp.getInt(at + 48 + 4 * p) : pointCount;
            Coordinate[] part = new Coordinate[to - from];
            for (int i = from; i < to; i++) {
                part[i - from] = new Coordinate(shp.getDouble(points + 16 * i), shp.getDouble(points + 16 * i + 8));
            }
            if (part.length > 0) {
                parts.add(part);
            }
        }
        if (type % 10 == 3) {
            LineString[] lines = new LineString[parts.size()];
            for (int i = 0; i < lines.length; i++) {
                lines[i] = FACTORY.createLineString(parts.get(i));
            }
            return FACTORY.createMultiLineString(lines);
        }
        // Clockwise rings are outer rings; a counter-clockwise ring is a hole of the outer ring
        // holding it, or a polygon of its own when there is none.
        List<LinearRing> shells = new ArrayList<>();
        List<List<LinearRing>> holes = new ArrayList<>();
        List<LinearRing> ccw = new ArrayList<>();
        for (Coordinate[] part : parts) {
            if (!part[0].equals2D(part[part.length - 1])) {
                part = Arrays.copyOf(part, part.length + 1);
                part[part.length - 1] = part[0];
            }
            LinearRing ring = FACTORY.createLinearRing(part);
            if (CGAlgorithms.isCCW(part)) {
                ccw.add(ring);
            } else {
                shells.add(ring);
                holes.add(new ArrayList<>());
            }
        }
        for (LinearRing ring : ccw) {
            int shell = 0;
            while (shell < shells.size() && !CGAlgorithms.isPointInRing(ring.getCoordinateN(0), shells.get(shell).getCoordinates())) {
                shell++;
            }
            if (shell < shells.size()) {
                holes.get(shell).add(ring);
            } else {
                shells.add(ring);
                holes.add(new ArrayList<>());
            }
        }
        Polygon[] polygons = new Polygon[shells.size()];
        for (int i = 0; i < polygons.length; i++) {
            polygons[i] = FACTORY.createPolygon(shells.get(i), holes.get(i).toArray(new LinearRing[0]));
        }
        return FACTORY.createMultiPolygon(polygons);
    }

    private static final class Attribute implements AttributeType {
        private final String name;
        private final Class binding;

        Attribute(String name, Class binding) {
            this.name = name;
            this.binding = binding;
        }

        public Class getBinding() {
            return binding;
        }

        public Object getName() {
            return name;
        }
    }

    private static final class Schema implements SimpleFeatureType {
        private final List<AttributeType> types = new ArrayList<>();
        private final Map<String, Integer> indices = new HashMap<>();

        Schema(List<String> names, List<Class> bindings) {
            for (int i = 0; i < names.size(); i++) {
                types.add(new Attribute(names.get(i), bindings.get(i)));
                indices.putIfAbsent(names.get(i), i);
            }
        }

        public int getAttributeCount() {
            return types.size();
        }

        public AttributeType getType(int index) {
            return types.get(index);
        }
    }

    private static final class Collection implements SimpleFeatureCollection {
        private final Schema schema;
        private final ByteBuffer shp;
        private final List<Integer> records;
        private final List<Object[]> rows;

        Collection(Schema schema, ByteBuffer shp, List<Integer> records, List<Object[]> rows) {
            this.schema = schema;
            this.shp = shp;
            this.records = records;
            this.rows = rows;
        }

        public SimpleFeatureType getSchema() {
            return schema;
        }

        public SimpleFeatureIterator features() {
            return new SimpleFeatureIterator() {
                private int next;

                public boolean hasNext() {
                    return next < records.size();
                }

                public SimpleFeature next() {
                    if (!hasNext()) {
                        throw new NoSuchElementException();
                    }
                    int index = next++;
                    Geometry geometry;
                    try {
                        geometry = shape(shp, records.get(index));
                    } catch (RuntimeException e) { // malformed parts: JTS refuses them, or out of bounds
                        throw new IllegalAttributeException("Bad shape in record " + (index + 1) + ": " + e.getMessage(), e);
                    }
                    // A .dbf shorter than the .shp leaves the attributes empty.
                    Object[] row = index < rows.size() ? rows.get(index) : new Object[schema.getAttributeCount() - 1];
                    return new SimpleFeature() {
                        public Object getAttribute(String name) {
                            Integer i = schema.indices.get(name);
                            return i == null ? null : i == 0 ? geometry : row[i - 1];
                        }

                        public Object getDefaultGeometry() {
                            return geometry;
                        }
                    };
                }

                // Does nothing here because all data is already in memory; a GeoTools iterator's
                // close releases the readers it holds open on the files.
                public void close() {
                }
            };
        }
    }
}
