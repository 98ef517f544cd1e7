// Stand-in for com.facebook.AccessToken (Facebook SDK), with its obfuscated members (a = current
// token, b = token string, d = granted permissions). The current token is null until a test
// sets one.
package com.facebook;

import java.util.Set;

public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final Set<String> permissions;

    public AccessToken(String token, Set<String> permissions) {
        this.token = token;
        this.permissions = permissions;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public static AccessToken a() {
        return current;
    }

    public String b() {
        return token;
    }

    public Set<String> d() {
        return permissions;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " permissions:" + permissions + "}";
    }
}
