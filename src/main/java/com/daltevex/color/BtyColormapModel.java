package com.daltevex.color;

import java.awt.Color;

/**
 * 256 colours from blue (index 0) to yellow (index 255), interpolated linearly in RGB.
 */
public class BtyColormapModel implements ColormapModel {

    private final Color[] colors = new Color[256];

    public BtyColormapModel() {
        // Blue (0, 0, 255) to yellow (255, 255, 0) over 255 steps moves each channel by one.
        for (int i = 0; i < colors.length; i++) {
            colors[i] = new Color(i, i, 255 - i);
        }
    }

    public Color getColor(int index) {
        return colors[index];
    }

    public int getColorCount() {
        return colors.length;
    }
}
