// Stand-in for the Facebook SDK's GraphRequest.GraphJSONObjectCallback, under its obfuscated
// name aj (a = onCompleted).
package com.facebook;

import org.json.JSONObject;

public interface aj {
    void a(JSONObject object, as response);
}
