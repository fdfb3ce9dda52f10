package com.daltevex.geo.view;

import com.daltevex.geo.model.GeoModel;

import java.awt.Graphics2D;

/**
 * Paints one geo model into a geo view.
 */
public interface GeoRenderer {

    void render(Graphics2D g, GeoView view, GeoModel model);
}
