/*
 * Declares a generic key-value container for input parameters, with typed lookup, defaults, key
 * listing and map conversion.
 */
package com.dallelio.commons;

import java.util.Map;
import java.util.Set;

/**
 * 用于传递输入参数的类型
 */
public interface Params {

    <T> void put(String key, T value);

    <T> T get(String key);

    <T> T get(String key, T defaultValue);

    Set<String> keySet();

    Map<String, Object> toMap();
}
