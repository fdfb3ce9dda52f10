package com.daltevex.data.matrix.vector;

/**
 * A vector of doubles, where an entry may be unavailable.
 */
public interface VectorModel {

    boolean isAvailable(int i);

    double getDouble(int i);
}
