package com.daltevex.soom.lens.zoom.selection;

import java.util.EventObject;

/**
 * Tells of a change in the zoom selection model named as its source.
 */
public class ZoomSelectionEvent extends EventObject {

    public ZoomSelectionEvent(ZoomSelectionModel source) {
        super(source);
    }
}
