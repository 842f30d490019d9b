package com.telbero.android.merchantapp.base.tools;

import java.io.Serializable;
import java.util.Map;

/**
 * Holds a Map so it can be put into a Bundle as one Serializable; the map's keys and values must
 * be serializable too.
 */
public class SerializableMap<K, V> implements Serializable {

    private Map<K, V> map;

    public Map<K, V> getMap() {
        return map;
    }

    public void setMap(Map<K, V> map) {
        this.map = map;
    }
}
