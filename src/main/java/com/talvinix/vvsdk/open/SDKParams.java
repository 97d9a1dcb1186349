/*
 * Key-value parameters a game hands to each SdkEntry call ("gameParams", "PAY_INFO", "EXTRA_INFO").
 */
package com.talvinix.vvsdk.open;

import java.util.HashMap;
import java.util.Map;

public class SDKParams {
    private final Map<String, Object> values = new HashMap<>();

    public SDKParams() {
    }

    /**
     * Copies the other set's entries into a new map, so later puts on either set don't reach the
     * other. A null argument gives an empty set.
     */
    public SDKParams(SDKParams other) {
        if (other != null) values.putAll(other.values);
    }

    public SDKParams put(String key, Object value) {
        values.put(key, value);
        return this;
    }

    /**
     * The cast is unchecked, so a wrong T fails only where the caller uses the result. A key
     * stored with a null value also gives the default.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defaultValue) {
        Object value = values.get(key);
        return value == null ? defaultValue : (T) value;
    }
}
