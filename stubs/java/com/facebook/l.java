// Stand-in for the Facebook SDK's CallbackManager.Factory, under its obfuscated name l
// (a = create). No Facebook activity is ever started, so the manager handles no result.
package com.facebook;

public class l {
    public static k a() {
        return (requestCode, resultCode, data) -> false;
    }
}
