// Stand-in for Google Analytics' Tracker, under its obfuscated name u (a(String) = setScreenName,
// a(String, String) = set, b = setAppId, a(Map) = send). Nothing is sent: it records the screen,
// the fields and the hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class u {
    public String screenName, appId;
    public final Map<String, String> fields = new HashMap<>();
    public final List<Map<String, String>> sentHits = new ArrayList<>();

    public void a(String screenName) {
        this.screenName = screenName;
    }

    public void a(String key, String value) {
        fields.put(key, value);
    }

    public void b(String appId) {
        this.appId = appId;
    }

    public void a(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
