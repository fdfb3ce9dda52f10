// Stand-in for the GeoTools/OpenGIS type of the same name, written for this project:
// it offers only what LayerFactory.loadShpMap needs (the reading is in ShapefileDataStore).
package org.geotools.data.simple;

import java.io.IOException;

/** The features of one shapefile. */
public interface SimpleFeatureSource {

    /** Reads the .shp and .dbf and returns all their features. */
    SimpleFeatureCollection getFeatures() throws IOException;
}
