// Stand-in for the Facebook SDK's FacebookCallback, under its obfuscated name n
// (a() = onCancel, a(q) = onError, a(T) = onSuccess).
package com.facebook;

public interface n<T> {
    void a();

    void a(q error);

    void a(T result);
}
