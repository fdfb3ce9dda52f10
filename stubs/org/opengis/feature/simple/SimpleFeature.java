// Stand-in for the GeoTools/OpenGIS type of the same name, written for this project:
// it offers only what LayerFactory.loadShpMap needs (the reading is in ShapefileDataStore).
package org.opengis.feature.simple;

/** One shapefile record: its shape and its .dbf row. */
public interface SimpleFeature {

    /** The value of the named attribute (the geometry for "the_geom"); null when empty or unknown. */
    Object getAttribute(String name);

    /** The JTS geometry: a MultiPolygon or MultiLineString, or null for a null shape. */
    Object getDefaultGeometry();
}
