package com.daltevex.colormap;

/**
 * Maps a value to its colour.
 */
public interface ColorMap {

    Color getColor(Object value);
}
