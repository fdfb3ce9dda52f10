package com.daltevex.util.java2d;

import java.awt.RenderingHints;

/**
 * Rendering hints shared by the views that paint with them; antialiasing is on.
 */
public class RenderingHintsModel {

    private final RenderingHints renderingHints =
            new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

    public RenderingHints getRenderingHints() {
        return renderingHints;
    }
}
