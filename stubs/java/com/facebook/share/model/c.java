// Stand-in for the Facebook SDK's ShareLinkContent.Builder, under its obfuscated name c
// (b = setContentTitle, a(String) = setContentDescription, a(Uri) = setContentUrl, a() = build).
package com.facebook.share.model;

import android.net.Uri;

public class c {
    private Uri url;
    private String title, description;

    public c b(String title) {
        this.title = title;
        return this;
    }

    public c a(String description) {
        this.description = description;
        return this;
    }

    public c a(Uri url) {
        this.url = url;
        return this;
    }

    public ShareLinkContent a() {
        return new ShareLinkContent(url, title, description);
    }
}
