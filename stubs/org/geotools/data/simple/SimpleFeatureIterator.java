// Stand-in for the GeoTools/OpenGIS type of the same name, written for this project:
// it offers only what LayerFactory.loadShpMap needs (the reading is in ShapefileDataStore).
package org.geotools.data.simple;

import java.util.NoSuchElementException;

import org.geotools.feature.IllegalAttributeException;
import org.opengis.feature.simple.SimpleFeature;

/** Iterates over the features of a collection. */
public interface SimpleFeatureIterator {

    boolean hasNext();

    /**
     * The next feature. A malformed shape record throws IllegalAttributeException; the
     * iterator has moved past it all the same, so reading can go on with the next one.
     */
    SimpleFeature next() throws NoSuchElementException, IllegalAttributeException;

    void close();
}
