// Stand-in for the GeoTools/OpenGIS type of the same name, written for this project:
// it offers only what LayerFactory.loadShpMap needs (the reading is in ShapefileDataStore).
package org.opengis.feature.type;

/** Name and value class of one attribute. */
public interface AttributeType {

    /** The class of the attribute's values. */
    Class getBinding();

    /** The attribute's name; its toString() is the name as a String. */
    Object getName();
}
