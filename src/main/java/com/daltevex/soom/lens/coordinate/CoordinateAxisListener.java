package com.daltevex.soom.lens.coordinate;

import java.util.EventListener;

/**
 * Hears that an axis maps differently, so shapes projected through it are stale.
 */
public interface CoordinateAxisListener extends EventListener {

    void rangeChanged(CoordinateAxisEvent event);
}
