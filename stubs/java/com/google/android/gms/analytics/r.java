// Stand-in for a Google Analytics HitBuilder, under its obfuscated name r (a(int, String) =
// setCustomDimension, a() = build). Dimension n is stored under "&cdn".
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class r {
    private final Map<String, String> hit = new HashMap<>();

    public r a(int index, String value) {
        hit.put("&cd" + index, value);
        return this;
    }

    public Map<String, String> a() {
        return new HashMap<>(hit);
    }
}
