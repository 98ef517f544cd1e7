// Stand-in for com.facebook.share.model.ShareLinkContent (Facebook SDK): a link to share, with
// its title and description, made by its Builder.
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

    public static class Builder {
        private Uri url;
        private String title, description;

        public Builder setContentTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setContentUrl(Uri url) {
            this.url = url;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(url, title, description);
        }
    }
}
