package com.daltevex.util.swing;

/**
 * Object holding resources that are released by dispose().
 */
public interface Disposable {

    void dispose();
}
