// Stand-in for the Facebook SDK's FacebookSdk, under its obfuscated name w (a = sdkInitialize).
package com.facebook;

import android.content.Context;

public class w {
    public static void a(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
