package com.daltevex.colormap;

/**
 * Colour returned by a ColorMap, wrapping the toolkit colour.
 */
public class Color {

    private final java.awt.Color color;

    public Color(java.awt.Color color) {
        this.color = color;
    }

    /**
     * Returns the wrapped java.awt.Color.
     */
    public Object getNativeColor() {
        return color;
    }
}
