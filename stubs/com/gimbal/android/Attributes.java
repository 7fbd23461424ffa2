// Stand-in for the Gimbal SDK's place attributes (com.gimbal.android.Attributes; getValue(key) reads a value).
package com.gimbal.android;

import java.util.Map;

public class Attributes {
    private final Map<String, String> values;

    public Attributes(Map<String, String> values) { this.values = values; }

    public String getValue(String key) { return values.get(key); }
}
