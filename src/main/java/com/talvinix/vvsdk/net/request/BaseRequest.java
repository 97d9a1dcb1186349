/*
 * A platform server request: the path it goes to and its form parameters.
 */
package com.talvinix.vvsdk.net.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseRequest {
    private final String path;
    private final Map<String, String> params = new LinkedHashMap<>();

    public BaseRequest(String path) {
        this.path = path;
    }

    public String getPath() { return path; }
    public Map<String, String> getParams() { return params; }

    public BaseRequest put(String key, Object value) {
        if (value != null) params.put(key, String.valueOf(value));
        return this;
    }
}
