// Stand-in for com.facebook.share.widget.ShareDialog (Facebook SDK). No dialog opens: show
// records the content. canShow answers the settable canShowFlag (true by default).
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static boolean canShowFlag = true;
    public static ShareLinkContent lastShown;

    public ShareDialog(Activity activity) {
    }

    public static boolean canShow(Class<?> contentType) {
        return canShowFlag;
    }

    public void show(ShareLinkContent content) {
        lastShown = content;
    }
}
