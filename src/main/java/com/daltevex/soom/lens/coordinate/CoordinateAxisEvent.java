package com.daltevex.soom.lens.coordinate;

import java.util.EventObject;

/**
 * Tells that the axis model named as its source has changed its mapping.
 */
public class CoordinateAxisEvent extends EventObject {

    public CoordinateAxisEvent(CoordinateAxisModel source) {
        super(source);
    }
}
