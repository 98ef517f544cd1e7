// Stand-in for the Facebook SDK's FacebookException, under its obfuscated name q.
package com.facebook;

public class q extends RuntimeException {
    public q(String message) {
        super(message);
    }
}
