// Stand-in for the Facebook SDK's LoginManager, under its obfuscated name r
// (static a = getInstance, a(Activity, Collection) = logInWithPublishPermissions,
// a(k, n) = registerCallback). No login screen opens: the permissions asked for are recorded,
// and the registered callback waits for a test to call it.
package com.facebook.login;

import android.app.Activity;

import com.facebook.k;
import com.facebook.n;

import java.util.Collection;

public class r {
    private static final r instance = new r();
    public Collection<String> requestedPermissions;
    public n callback;

    public static r a() {
        return instance;
    }

    public void a(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions;
    }

    public void a(k callbackManager, n callback) {
        this.callback = callback;
    }
}
