// Stand-in for com.facebook.FacebookCallback (Facebook SDK).
package com.facebook;

public interface FacebookCallback<T> {
    void onCancel();

    void onError(FacebookException error);

    void onSuccess(T result);
}
