package com.daltevex.filter;

import java.util.EventObject;

/**
 * Event naming the filter that changed; the filter is also the event's source.
 */
public class FilterEvent<T> extends EventObject {

    private final MutableFilter<T> filter;

    public FilterEvent(MutableFilter<T> filter) {
        super(filter);
        this.filter = filter;
    }

    public MutableFilter<T> getFilter() {
        return filter;
    }
}
