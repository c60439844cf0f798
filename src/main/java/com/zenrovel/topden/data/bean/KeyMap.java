/*
 * Stores values under a pair of keys and also groups them by the first key alone. put writes the
 * value into cells under a string built from both keys' hash codes, and appends it to a per-K1
 * queue in k1VMap. get and containsKey look up that string, getValuesByK1 returns the whole queue
 * for one K1, and remove takes the value out of both maps. Both maps are concurrent collections.
 */
package com.zenrovel.topden.data.bean;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ConcurrentMap;

public class KeyMap<K1, K2, V> {

    /**
     * 可按照K1/K2查询的单元格按钮
     */
    public Map<String, V> cells;

    /**
     * 按照K1保存的value数组
     */
    private ConcurrentMap<K1, ConcurrentLinkedQueue<V>> k1VMap;

    public KeyMap() {
        super();
        cells = new ConcurrentHashMap<>();
        k1VMap = new ConcurrentHashMap<>();
    }

    /**
     * Neither key may be null, since hashCode is called on each. For hash codes 7 and 42 the key
     * is "7-42".
     */
    private String getKey(K1 k1, K2 k2) {
        return String.valueOf(k1.hashCode()) + "-" + String.valueOf(k2.hashCode());
    }

    private void putK1VMap(K1 k1, V value) {
        ConcurrentLinkedQueue<V> vKeyArray = k1VMap.get(k1);
        if (vKeyArray == null) {
            // putIfAbsent followed by a fresh get means that two threads racing on the same K1
            // both add to the one queue that was actually stored.
            k1VMap.putIfAbsent(k1, new ConcurrentLinkedQueue<V>());
            vKeyArray = k1VMap.get(k1);
        }
        vKeyArray.add(value);
    }

    public void clear() {
        cells.clear();
        k1VMap.clear();
    }

    public boolean containsKey(K1 k1, K2 k2) {
        String key = getKey(k1, k2);
        return cells.containsKey(key);
    }

    public boolean containsValue(V v) {

        return cells.containsValue(v);
    }



    public V get(K1 k1, K2 k2) {
        String key = getKey(k1, k2);
        return cells.get(key);
    }



    public ConcurrentLinkedQueue<V> getValuesByK1(K1 k1)
    {
        return k1VMap.get(k1);
    }

    public boolean isEmpty() {
        return cells.isEmpty() || k1VMap.isEmpty();
    }

    public void put(K1 k1, K2 k2, V value) {
        String key = getKey(k1, k2);
        putK1VMap(k1, value);
        cells.put(key, value);

    }

    public V remove(K1 k1, K2 k2) {
        String key = getKey(k1, k2);
        V v = cells.remove(key);

        k1VMap.get(k1).remove(v);
        return v;
    }

    public Collection<V> values() {
        return cells.values();
    }
}
