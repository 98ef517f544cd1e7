// Stand-in for com.facebook.share.model.ShareLinkContent (Facebook SDK): a link to share, with
// its title and description. Its Builder is the obfuscated builder c under the real names.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {
    public final Uri contentUrl;
    public final String contentTitle, contentDescription;

    ShareLinkContent(Uri contentUrl, String contentTitle, String contentDescription) {
        this.contentUrl = contentUrl;
        this.contentTitle = contentTitle;
        this.contentDescription = contentDescription;
    }

    public static class Builder extends c {
        public Builder setContentUrl(Uri url) {
            a(url);
            return this;
        }

        public ShareLinkContent build() {
            return a();
        }
    }
}
