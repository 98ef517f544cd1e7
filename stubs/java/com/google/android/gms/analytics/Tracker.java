// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics). Nothing is sent: it
// records the screen, the fields and the hits.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    public String screenName, appId;
    public final Map<String, String> fields = new HashMap<>();
    public final List<Map<String, String>> sentHits = new ArrayList<>();

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void set(String key, String value) {
        fields.put(key, value);
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void send(Map<String, String> hit) {
        sentHits.add(hit);
    }
}
