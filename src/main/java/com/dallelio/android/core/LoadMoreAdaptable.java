package com.dallelio.android.core;

import java.util.List;

/**
 * An adapter that can take a further page of items.
 */
public interface LoadMoreAdaptable<T> {

    void addAll(List<T> list);
}
