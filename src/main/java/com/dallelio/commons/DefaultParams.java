/*
 * Keeps parameters in a HashMap under string keys, and its getters cast values to the type the
 * caller expects.
 */
package com.dallelio.commons;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Params backed by a HashMap.
 */
public class DefaultParams implements Params {

    private final Map<String, Object> map = new HashMap<String, Object>();

    public static Params create() {
        return new DefaultParams();
    }

    @Override
    public <T> void put(String key, T value) {
        map.put(key, value);
    }

    @Override
    public <T> T get(String key) {
        // Unchecked; a wrong type fails with ClassCastException where the result is assigned.
        return (T) map.get(key);
    }

    @Override
    public <T> T get(String key, T defaultValue) {
        Object value = map.get(key);
        // A key mapped to null also returns the default.
        return value == null ? defaultValue : (T) value;
    }

    @Override
    public Set<String> keySet() {
        return map.keySet();
    }

    @Override
    public Map<String, Object> toMap() {
        // The live map is returned, so changes made through it show in this Params.
        return map;
    }
}
