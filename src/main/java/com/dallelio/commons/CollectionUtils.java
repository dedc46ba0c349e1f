/*
 * Tests collections for elements, treating null as an empty collection.
 */
package com.dallelio.commons;

import java.util.Collection;

/**
 * Null-safe collection helpers: null counts as empty.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
