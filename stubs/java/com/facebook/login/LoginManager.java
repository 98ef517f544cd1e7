// Stand-in for com.facebook.login.LoginManager (Facebook SDK): logging out clears the current
// access token. No login screen opens: logInWithPublishPermissions records the permissions asked
// for, and the callback given to registerCallback waits for a test to call it.
package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    public Collection<String> requestedPermissions;
    public FacebookCallback callback;

    public static LoginManager getInstance() {
        return instance;
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        requestedPermissions = permissions;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback callback) {
        this.callback = callback;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
