package com.daltevex.filter;

import java.util.EventListener;

/**
 * Listener told whenever a filter changes.
 */
public interface FilterListener<T> extends EventListener {

    void filterChanged(FilterEvent<T> event);
}
