// Stand-in for the GeoTools/OpenGIS type of the same name, written for this project:
// it offers only what LayerFactory.loadShpMap needs (the reading is in ShapefileDataStore).
package org.opengis.feature.simple;

import org.opengis.feature.type.AttributeType;

/** The attributes of the features of one shapefile. */
public interface SimpleFeatureType {

    int getAttributeCount();

    AttributeType getType(int index);
}
