// Stand-in for the GeoTools/OpenGIS type of the same name, written for this project:
// it offers only what LayerFactory.loadShpMap needs (the reading is in ShapefileDataStore).
package org.geotools.feature;

/** A feature whose geometry or attributes cannot be built. Unchecked. */
public class IllegalAttributeException extends RuntimeException {

    public IllegalAttributeException(String message, Throwable cause) {
        super(message, cause);
    }
}
