// Stand-in for Play services' GoogleCloudMessaging, under its obfuscated name b (static a =
// getInstance, a(String) = register). Registration is offline: it returns a fake id made from
// the sender id.
package com.google.android.gms.b;

import android.content.Context;

import java.io.IOException;

public class b {
    private static final b instance = new b();

    public static b a(Context context) {
        return instance;
    }

    public String a(String senderId) throws IOException {
        return "stub-registration-id-" + senderId;
    }
}
