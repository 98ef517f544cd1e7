// Stand-in for the Facebook SDK's ShareDialog, under its obfuscated name a_2 (static a = canShow,
// a(ShareLinkContent) = show); it records into the ShareDialog stand-in.
package com.facebook.share.a;

import android.app.Activity;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class a_2 extends ShareDialog {
    public a_2(Activity activity) {
        super(activity);
    }

    public static boolean a(Class<?> contentType) {
        return canShow(contentType);
    }

    public void a(ShareLinkContent content) {
        show(content);
    }
}
