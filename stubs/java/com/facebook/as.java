// Stand-in for the Facebook SDK's GraphResponse, under its obfuscated name as
// (b = getJSONObject).
package com.facebook;

import org.json.JSONObject;

public class as {
    private final JSONObject json;

    public as(JSONObject json) {
        this.json = json;
    }

    public JSONObject b() {
        return json;
    }

    @Override
    public String toString() {
        return "{Response: " + json + "}";
    }
}
