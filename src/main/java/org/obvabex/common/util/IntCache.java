package org.obvabex.common.util;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A small thread-safe cache of int values by name.
 */
public final class IntCache {
    private final ConcurrentHashMap<String, Integer> values = new ConcurrentHashMap<>();

    public Integer get(String key) {
        return key != null ? values.get(key) : null;
    }

    public void put(String key, int value) {
        values.put(key, value);
    }
}
