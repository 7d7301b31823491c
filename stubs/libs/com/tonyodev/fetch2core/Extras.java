// Stand-in for Fetch2 (not served): string pairs that travel with a download.
package com.tonyodev.fetch2core;

import java.util.HashMap;
import java.util.Map;

public class Extras {
    private final Map<String, String> map;

    public Extras(Map<String, String> map) {
        this.map = new HashMap<>(map);
    }

    public int getInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(map.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public Map<String, String> getMap() {
        return new HashMap<>(map);
    }
}
