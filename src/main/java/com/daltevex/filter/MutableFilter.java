package com.daltevex.filter;

/**
 * Filter over items that can be listened to.
 */
public interface MutableFilter<T> {

    void addFilterListener(FilterListener<T> listener);

    void removeFilterListener(FilterListener<T> listener);
}
