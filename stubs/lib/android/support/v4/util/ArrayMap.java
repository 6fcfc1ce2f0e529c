/*
 * Stand-in for the Android support library's android.support.v4.util.ArrayMap (support-collections),
 * which no registry serves as a jar. It hands every call on to the platform's android.util.ArrayMap.
 */
package android.support.v4.util;

import java.util.AbstractMap;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends AbstractMap<K, V> {
    private final android.util.ArrayMap<K, V> map;

    public ArrayMap(int capacity) {
        map = new android.util.ArrayMap<>(capacity);
    }

    @Override
    public V put(K key, V value) {
        return map.put(key, value);
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return map.entrySet();
    }
}
