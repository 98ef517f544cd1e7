package com.calvorix.realresults;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the privacy policy page in an external viewer: the reply's privacy_link kept on
 * LoginActivity, or the url given.
 */
class PrivacyClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final String url;

    PrivacyClickListener(LoginActivity activity) {
        this(activity, activity.privacyUrl);
    }

    PrivacyClickListener(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String str = this.url;
        if (!str.startsWith("http://") && !str.startsWith("https://")) {
            str = "http://" + str;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        this.activity.startActivity(intent);
    }
}
