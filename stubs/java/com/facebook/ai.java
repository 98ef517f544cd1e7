// Stand-in for the Facebook SDK's GraphRequest.Callback, under its obfuscated name ai
// (a = onCompleted).
package com.facebook;

public interface ai {
    void a(as response);
}
