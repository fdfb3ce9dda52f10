package com.daltevex.color;

import java.awt.Color;

/**
 * Indexed table of colours, index 0 to getColorCount() - 1.
 */
public interface ColormapModel {

    Color getColor(int index);

    int getColorCount();
}
