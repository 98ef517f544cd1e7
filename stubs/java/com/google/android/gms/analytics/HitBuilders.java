// Stand-in for Google Analytics' HitBuilders, with the builder the app sends its hits with:
// ScreenViewBuilder (setCustomDimension, build). Dimension n is stored under "&cdn".
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ScreenViewBuilder setCustomDimension(int index, String value) {
            hit.put("&cd" + index, value);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
