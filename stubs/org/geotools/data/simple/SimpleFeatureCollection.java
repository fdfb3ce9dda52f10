// Stand-in for the GeoTools/OpenGIS type of the same name, written for this project:
// it offers only what LayerFactory.loadShpMap needs (the reading is in ShapefileDataStore).
package org.geotools.data.simple;

import org.opengis.feature.simple.SimpleFeatureType;

/** Features read from one shapefile, with their common schema. */
public interface SimpleFeatureCollection {

    /** The geometry attribute "the_geom" first, then one attribute per .dbf field. */
    SimpleFeatureType getSchema();

    /** A new iterator over the features, in file order. */
    SimpleFeatureIterator features();
}
