/*
 * Keeps the listeners of a filter that holds no content of its own.
 */
package com.daltevex.filter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Filter without content that keeps its listeners.
 */
public class SimpleFilter<T> implements MutableFilter<T> {

    /**
     * Copy-on-write, so listeners can be added or removed while the list is being iterated.
     */
    private final List<FilterListener<T>> listeners = new CopyOnWriteArrayList<>();

    public void addFilterListener(FilterListener<T> listener) {
        listeners.add(listener);
    }

    /**
     * Removes only the first equal entry, so a listener added twice stays registered once.
     */
    public void removeFilterListener(FilterListener<T> listener) {
        listeners.remove(listener);
    }
}
