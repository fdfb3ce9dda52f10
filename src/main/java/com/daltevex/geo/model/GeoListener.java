package com.daltevex.geo.model;

/**
 * Hears that a geo model's geometries changed.
 */
public interface GeoListener {

    void geoChanged();
}
